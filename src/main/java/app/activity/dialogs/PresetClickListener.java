package app.activity.dialogs;

import android.content.Context;
import android.view.View;

/**
 * The preset button of SizeEditor: opens the paper size picker.
 */
class PresetClickListener implements View.OnClickListener {
   final SizeEditor owner;
   final Context context;

   PresetClickListener(SizeEditor editor, Context context) {
      this.owner = editor;
      this.context = context;
   }

   @Override
   public void onClick(View v) {
      this.owner.showPaperPicker();
   }
}
