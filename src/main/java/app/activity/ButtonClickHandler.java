/*
 * Click listener that opens an Anchor's picker for a toolbar button. The picker is titled with
 * localized string 104, and the same button is passed as its target.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.language.LocaleManager;
import app.shape.Anchor;

class ButtonClickHandler implements View.OnClickListener {
   final ZoomToolbar owner;
   final Anchor task;
   final Context context;
   final Button button;

   ButtonClickHandler(ZoomToolbar owner, Anchor task, Context context, Button button) {
      this.owner = owner;
      this.task = task;
      this.context = context;
      this.button = button;
   }

   @Override
   public void onClick(View view) {
      // The context is used both to look up the title and to show the picker.
      this.task.showPicker(this.context, LocaleManager.getString2(this.context, 104), this.button);
   }
}
