/*
 * Preset listener for a picker shown in a dialog: choosing a size passes it to the editor together
 * with the picker's current orientation and closes the dialog, while orientation clicks are not
 * acted on here.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class PrintDialogListener implements PaperSizeView.PaperSizeListener {
   final SizeEditor owner;
   final PaperSizeView picker;
   final DialogBuilder dialog;

   PrintDialogListener(SizeEditor editor, PaperSizeView view, DialogBuilder builder) {
      this.owner = editor;
      this.picker = view;
      this.dialog = builder;
   }

   @Override
   public void onSizeChanged(String key, float width, float height) {
      this.owner.updateSizes(width, height, this.picker.getPaperOrientation());
      this.dialog.dismissDialog();
   }

   @Override
   public void onOrientationChanged(int orientation) {
   }
}
