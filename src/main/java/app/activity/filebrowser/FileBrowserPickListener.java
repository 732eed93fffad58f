/*
 * Receives the path chosen from the home button's target menu and browses it in the same file
 * browser, without restoring scroll.
 */
package app.activity.filebrowser;

import app.activity.ShareTargetPopup;

import java.io.File;

class FileBrowserPickListener implements ShareTargetPopup.TargetChosenListener {
   private final FileBrowserHomeClick homeClick;

   FileBrowserPickListener(FileBrowserHomeClick homeClick) {
      this.homeClick = homeClick;
   }

   @Override
   public void onTargetChosen(String path) {
      homeClick.browser.navigateTo(new File(path), false);
   }
}
