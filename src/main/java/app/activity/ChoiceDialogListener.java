/*
 * Handles the choice dialog's buttons: button 0 copies stroke scale, fill alpha, gradient, fit
 * mode and inversion from the mask preview onto an outline layer, and any other button only
 * dismisses the dialog.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.shape.OutlineLayer;
import lib.ui.widget.DialogBuilder;

class ChoiceDialogListener implements DialogBuilder.ButtonClickListener {
   final ObjectPanel owner;
   final boolean useLegacy;
   final OutlineLayer target;
   final MaskPreviewView source;
   final OutlineLayer fallback;

   ChoiceDialogListener(ObjectPanel owner, boolean useLegacy, OutlineLayer target, MaskPreviewView source, OutlineLayer fallback) {
      this.owner = owner;
      this.useLegacy = useLegacy;
      this.target = target;
      this.source = source;
      this.fallback = fallback;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      if (which == 0) {
         // Without useLegacy the fallback layer is edited in place: after the copy it is marked
         // dirty, then the photo view is redrawn and told to update that object.
         if (!this.useLegacy) {
            this.fallback.setOutlineSize(this.source.getStrokeScale());
            this.fallback.setAlpha(this.source.getFillAlpha());
            this.fallback.setFill(this.source.getGradient());
            this.fallback.clearLockRatio(this.source.isFitMode());
            this.fallback.setInverted(this.source.isInverted());
            this.fallback.applyHandleMask();
            this.fallback.onBeforeDraw();
            this.fallback.markDirty();
            this.owner.getPhotoView().postInvalidate();
            this.owner.getPhotoView().updateObject(this.fallback);
         } else {
            this.target.setOutlineSize(this.source.getStrokeScale());
            this.target.setAlpha(this.source.getFillAlpha());
            this.target.setFill(this.source.getGradient());
            this.target.clearLockRatio(this.source.isFitMode());
            this.target.setInverted(this.source.isInverted());
            // If the handle mask cannot be applied, an error is shown and the method returns
            // before dismiss, so the dialog stays open and the target is not added.
            if (!this.target.applyHandleMask()) {
               this.owner.showErrorMessage(26, null, null);
               return;
            }

            this.owner.getPhotoView().addObject(this.target);
         }
      }

      dialog.dismiss();
   }
}
