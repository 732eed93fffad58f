package app.activity.dialogs;

import android.view.View;

/**
 * The "+" button of SizeEditor: opens the pixel size dialog with the current size and takes its
 * result in pixels.
 */
class PlusClickListener implements View.OnClickListener {
   final SizeEditor owner;

   PlusClickListener(SizeEditor editor) {
      this.owner = editor;
   }

   @Override
   public void onClick(View v) {
      SizeDialogs.showSizeDialog(this.owner.getContext(), this.owner.getPixelWidth(), this.owner.getPixelHeight(), new SizeDialogs.SizeListener() {
         @Override
         public void onSizeChanged(int width, int height) {
            owner.setValues(width, height, 0);
         }
      });
   }
}
