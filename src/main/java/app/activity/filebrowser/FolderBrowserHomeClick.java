/*
 * Handles the home button: shows the ShareTargetPopup target menu anchored on that button.
 * FolderBrowserPickListener then browses the chosen target path.
 */
package app.activity.filebrowser;

import android.view.View;
import android.widget.ImageView;

import app.activity.ShareTargetPopup;

class FolderBrowserHomeClick implements View.OnClickListener {
   final FolderBrowser browser;
   private final ImageView anchor;

   FolderBrowserHomeClick(FolderBrowser browser, ImageView anchor) {
      this.browser = browser;
      this.anchor = anchor;
   }

   @Override
   public void onClick(View view) {
      ShareTargetPopup.showTargetMenu(browser.activity, this.anchor, new FolderBrowserPickListener(this));
   }
}
