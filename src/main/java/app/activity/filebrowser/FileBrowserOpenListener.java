/*
 * Runs when a load task finishes and puts the loaded entries on screen. It builds a fresh adapter
 * and fills it from entries. It restores scroll only for up navigation, enables the up button
 * except at the browsing root, and shows the current path.
 */
package app.activity.filebrowser;

import lib.ui.widget.TaskDialog;

class FileBrowserOpenListener implements TaskDialog.OnDoneListener {
   private final FileBrowser browser;
   private final boolean restoreScroll;

   FileBrowserOpenListener(FileBrowser browser, boolean restoreScroll) {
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

      // Without a root, as below API 26, only / disables the up button.
      String rootPath = browser.rootPath != null ? browser.rootPath : "/";
      if (browser.currentDir.getAbsolutePath().equals(rootPath)) {
         browser.upButton.setEnabled(false);
      } else {
         browser.upButton.setEnabled(true);
      }

      browser.pathLabel.setText(browser.currentDir.getPath());
   }
}
