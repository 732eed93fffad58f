package app.activity.filebrowser;

import app.activity.ShareTargetPopup;

import java.io.File;

/**
 * Receives the path chosen from the home button's target menu and browses it in the same folder
 * browser, without restoring the scroll position.
 */
class FolderBrowserPickListener implements ShareTargetPopup.TargetChosenListener {
   private final FolderBrowserHomeClick homeClick;

   FolderBrowserPickListener(FolderBrowserHomeClick homeClick) {
      this.homeClick = homeClick;
   }

   @Override
   public void onTargetChosen(String path) {
      homeClick.browser.navigateTo(new File(path), false);
   }
}
