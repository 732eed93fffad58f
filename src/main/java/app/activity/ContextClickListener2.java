/*
 * Opens the owner dialog's handle picker with the stored context on each click.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ContextClickListener2 implements View.OnClickListener {
   final OptionDialog owner;
   final Context context;

   ContextClickListener2(OptionDialog owner, Context context) {
      this.owner = owner;
      this.context = context;
   }

   @Override
   public void onClick(View view) {
      this.owner.showHandlePicker(this.context);
   }
}
