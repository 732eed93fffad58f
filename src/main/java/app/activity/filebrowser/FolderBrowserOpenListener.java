/*
 * Runs when a folder load finishes. It builds a new adapter from the loaded entries and restores
 * the saved scroll only for up navigation. It disables the up button at the filesystem root / and
 * shows the current path.
 */
package app.activity.filebrowser;

import lib.ui.widget.TaskDialog;

class FolderBrowserOpenListener implements TaskDialog.OnDoneListener {
   private final FolderBrowser browser;
   private final boolean restoreScroll;

   FolderBrowserOpenListener(FolderBrowser browser, boolean restoreScroll) {
      this.browser = browser;
      this.restoreScroll = restoreScroll;
   }

   @Override
   public void onDone(TaskDialog task) {
      browser.adapter = new FileListAdapter();
      browser.listView.setAdapter(browser.adapter);
      browser.adapter.setEntries(browser.entries);
      if (restoreScroll) {
         browser.scrollMemory.restore(browser.listView, browser.currentDir.getAbsolutePath());
      }

      if (browser.currentDir.getAbsolutePath().equals("/")) {
         browser.upButton.setEnabled(false);
      } else {
         browser.upButton.setEnabled(true);
      }

      browser.pathLabel.setText(browser.currentDir.getPath());
   }
}
