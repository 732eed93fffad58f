/*
 * Opens the date dialog. Its TextAppendCallback is built on this listener, which carries the
 * control, context and edit text held here.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

   class InputClickListener implements View.OnClickListener {
      final EditText editText;
      final TextParameterControl control;
      final Context context;

      InputClickListener(TextParameterControl control, Context context, EditText editText) {
         this.control = control;
         this.context = context;
         this.editText = editText;
      }

      public void onClick(View view) {
         TextDialogs.showDateDialog(this.context, new TextAppendCallback(this));
      }
   }
