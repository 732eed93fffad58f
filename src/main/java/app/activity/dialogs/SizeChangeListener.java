/*
 * Copies picker events into the object reached through owner.owner, then refreshes its buttons and
 * sets the size label from its getSizeText.
 */
package app.activity.dialogs;

import android.widget.TextView;

class SizeChangeListener implements PaperSizeView.PaperSizeListener {
   final SizeDialogListener owner;
   final TextView sizeView;

   SizeChangeListener(SizeDialogListener dialogListener, TextView sizeLabel) {
      this.owner = dialogListener;
      this.sizeView = sizeLabel;
   }

   @Override
   public void onOrientationChanged(int orientation) {
      // Any orientation other than 1 counts as portrait.
      this.owner.owner.portrait = orientation != 1;
      this.owner.owner.refreshButtons();
      this.sizeView.setText(this.owner.owner.getSizeText());
   }

   @Override
   public void onSizeChanged(String key, float width, float height) {
      this.owner.owner.sizeValue = key;
      // Inches to points
      this.owner.owner.width = (int)(72.0F * width + 0.5F);
      this.owner.owner.height = (int)(72.0F * height + 0.5F);
      this.owner.owner.refreshButtons();
      this.sizeView.setText(this.owner.owner.getSizeText());
   }
}
