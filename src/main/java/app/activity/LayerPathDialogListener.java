/*
 * Handles the buttons of a file name dialog. The typed name plus the extension is resolved to a
 * path and passed to the callback as a file uri. If button 0 finds that file already exists, the
 * dialog stays open, shows the error and reveals button 1.
 */
package app.activity;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;

final class LayerPathDialogListener implements DialogBuilder.ButtonClickListener {
   final EditText input;
   final String ext;
   final TextView error;
   final LayerFileHelper.OnUriPicked callback;

   LayerPathDialogListener(EditText input, String ext, TextView error, LayerFileHelper.OnUriPicked callback) {
      this.input = input;
      this.ext = ext;
      this.error = error;
      this.callback = callback;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      switch(which) {
      case 0:
      case 1:
         // The name is trimmed before ext is appended, so " photo " with ".png" becomes
         // "photo.png".
         String name = (new StringBuilder()).append(this.input.getText().toString().trim()).append(this.ext).toString();
         String path = FileUtil.resolvePath(name);
         // button 0 asks before overwriting an existing file, button 1 overwrites
         if(which != 0 || !(new File(path)).exists()) {
            dialog.dismissDialog();
            this.callback.onUriPicked(Uri.fromFile(new File(path)));
         } else {
            this.error.setVisibility(View.VISIBLE);
            dialog.setButtonVisible(1, true);
         }
         break;
      // Any other button closes the dialog without calling the callback.
      default:
         dialog.dismissDialog();
      }
   }
}
