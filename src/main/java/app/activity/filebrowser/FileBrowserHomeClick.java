/*
 * Handles the home button: shows the ShareTargetPopup target menu anchored on that button.
 * FileBrowserPickListener then browses the chosen target path.
 */
package app.activity.filebrowser;

import android.view.View;
import android.widget.ImageView;

import app.activity.ShareTargetPopup;

class FileBrowserHomeClick implements View.OnClickListener {
   final FileBrowser browser;
   private final ImageView anchor;

   FileBrowserHomeClick(FileBrowser browser, ImageView anchor) {
      this.browser = browser;
      this.anchor = anchor;
   }

   @Override
   public void onClick(View view) {
      ShareTargetPopup.showTargetMenu(browser.activity, this.anchor, new FileBrowserPickListener(this));
   }
}
