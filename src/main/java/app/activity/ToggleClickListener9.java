/*
 * Starts an image picker from the hosting activity, allowing several picks when allowMultiple is
 * set. BuildFlags.useUriPicker chooses between the URI picker and the system picker, and both use
 * the same request code.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.security.BuildFlags;

   class ToggleClickListener9 implements View.OnClickListener {
      final ObjectPanel panel;
      final boolean allowMultiple;
      final Context context;

      ToggleClickListener9(ObjectPanel panel, Context context, boolean allowMultiple) {
         this.panel = panel;
         this.context = context;
         this.allowMultiple = allowMultiple;
      }

      public void onClick(View view) {
         BaseActivity activity;
         // 2030 is the request code for the picker result.
         if (BuildFlags.useUriPicker) {
            // The context must be a BaseActivity, or the cast throws ClassCastException.
            activity = (BaseActivity)this.context;
            ImagePickers.startUriPicker(activity, 2030, this.allowMultiple);
         } else {
            activity = (BaseActivity)this.context;
            ImagePickers.startSystemPicker(activity, 2030, this.allowMultiple);
         }

      }
   }
