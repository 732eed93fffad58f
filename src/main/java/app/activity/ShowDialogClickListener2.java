/*
 * On click, opens a path picker at the save-as action's directory and hands the outcome to a
 * NameInputListener built on this listener.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class ShowDialogClickListener2 implements View.OnClickListener {
   final SaveAsAction owner;
   final Button button;
   final Context context;

   ShowDialogClickListener2(SaveAsAction owner, Button button, Context context) {
      this.owner = owner;
      this.button = button;
      this.context = context;
   }

   @Override
   public void onClick(View v) {
      FilePickHelper.pickPath((BaseActivity)this.owner.getContext(), this.owner.directory, new NameInputListener(this));
   }
}
