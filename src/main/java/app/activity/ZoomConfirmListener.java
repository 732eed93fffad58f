/*
 * Closes the dialog. On the first button it also reads an integer from the input and applies it as
 * the toolbar zoom.
 */
package app.activity;

import android.widget.EditText;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

   class ZoomConfirmListener implements DialogBuilder.ButtonClickListener {
      final EditText input;
      final ZoomToolbar toolbar;

      ZoomConfirmListener(ZoomToolbar toolbar, EditText input) {
         this.toolbar = toolbar;
         this.input = input;
      }

      public void onButtonClick(DialogBuilder dialog, int which) {
         dialog.dismissDialog();
         if (which == 0) {
            // The which parameter is reused to hold the parsed value.
            which = WidgetFactory.getInt(this.input, 0);
            // The value is raised to at least 1, so an entry of 0 or a negative number sets zoom
            // 1.
            this.toolbar.setZoom(Math.max(which, 1));
         }

      }
   }
