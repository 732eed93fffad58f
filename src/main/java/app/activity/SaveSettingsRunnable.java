/*
 * Builds a status string ("FilterFitSize," when trim is checked), fits the mask shape if the photo
 * view is editing, sets the overlay's color parameter, then refreshes the crop panel with that
 * status.
 */
package app.activity;

class SaveSettingsRunnable implements Runnable {
  final CropFreePanel owner;

  SaveSettingsRunnable(CropFreePanel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    String status = "";
    if (owner.trimCheckBox.isChecked()) {
      status += "FilterFitSize,";
    }
    if (owner.getPhotoView().isEditing()) {
      owner.maskView.fitShapeToBounds();
    }
    owner.overlayFilter.setParam("color", Integer.valueOf(owner.colorView.getColor()));
    owner.refresh(status);
  }
}
