/*
 * Serves two settings rows. Built with paths and a button, a click opens a path picker at the
 * first path and reports the result through a TextSetCallback built on this listener. Built from
 * the activity alone, paths stays null and the click takes the release branch instead.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

   class SettingsClickListener10 implements View.OnClickListener {
      final SettingsActivity activity;
      final String[] paths;
      final Button button;

      SettingsClickListener10(SettingsActivity activity, String[] paths, Button button) {
         this.activity = activity;
         this.paths = paths;
         this.button = button;
      }

      // The "label 695" row (button "Clear"): releases every granted folder access.
      SettingsClickListener10(SettingsActivity activity) {
         this(activity, null, null);
      }

      public void onClick(View view) {
         // The return keeps the path picker from opening in the release case.
         if (this.paths == null) {
            StorageHelper.releaseAllPermissions(this.activity);
            return;
         }
         FilePickHelper.pickPath(this.activity, this.paths[0], new TextSetCallback(this));
      }
   }
