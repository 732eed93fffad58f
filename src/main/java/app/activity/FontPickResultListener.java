/*
 * Handles the result of a font pick. On success it opens the font import dialog for the returned
 * URIs; on failure it shows error 21.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

class FontPickResultListener implements BaseActivity.ResultCallback {
   final OpenFontManagerRunnable owner;

   FontPickResultListener(OpenFontManagerRunnable owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(int resultCode, Intent data) {
      // Any other result is ignored.
      if (resultCode == Activity.RESULT_OK) {
         // The import dialog gets the font manager's current path and keyword and reports to the
         // onPicked callback. An empty selection does nothing.
         ArrayList<Uri> uris = StorageHelper.getResultUris("FontManager.OpenUri", data);
         if (uris.size() > 0) {
            FontImportTask.showImportDialog(this.owner.owner.owner, uris, FontManager.currentPath, FontManager.getKeyword(), this.owner.owner.onPicked);
         }
      }
   }

   @Override
   public void onError(Exception e) {
      this.owner.owner.owner.showError(21, null, null);
   }
}
