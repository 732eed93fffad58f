/*
 * Applies and saves brush settings when a slider handle is chosen. Brush and eraser sizes, and the
 * brush, lasso and eraser hardness when the owner enables hardness, are pushed to the photo view.
 * Each is also stored in SettingsStore under the owner's prefKey plus a suffix. The chosen handle
 * is then set and saved, and the view is redrawn.
 */
package app.activity;

import core.settings.SettingsStore;

class BrushSettingsListener implements OptionDialog.SliderListener {
    final BrushFilterClickListener filter;
    final OptionDialog.SliderValue brush;
    final OptionDialog.SliderValue eraser;
    final OptionDialog.SliderValue lasso;

    BrushSettingsListener(BrushFilterClickListener be, OptionDialog.SliderValue brush, OptionDialog.SliderValue eraser, OptionDialog.SliderValue lasso) {
        this.filter = be;
        this.brush = brush;
        this.eraser = eraser;
        this.lasso = lasso;
    }

    @Override
    public void onHandleSelected(int i) {
        this.filter.owner.controller.getPhotoView().setFilterBrushSize(this.brush.size);
        SettingsStore.getInstance().putInt(this.filter.owner.prefKey + ".BrushSize", this.brush.size);
        this.filter.owner.controller.getPhotoView().setFilterEraserSize(this.eraser.size);
        SettingsStore.getInstance().putInt(this.filter.owner.prefKey + ".EraserSize", this.eraser.size);

        // Hardness values are neither applied nor saved unless the owner has hardness enabled.
        if (this.filter.owner.brushHardnessEnabled) {
            this.filter.owner.controller.getPhotoView().setFilterBrushHardness(this.brush.hardness);
            SettingsStore.getInstance().putInt(this.filter.owner.prefKey + ".BrushHardness", this.brush.hardness);
            this.filter.owner.controller.getPhotoView().setFilterLassoHardness(this.lasso.hardness);
            SettingsStore.getInstance().putInt(this.filter.owner.prefKey + ".LassoHardness", this.lasso.hardness);
            this.filter.owner.controller.getPhotoView().setFilterEraserHardness(this.eraser.hardness);
            SettingsStore.getInstance().putInt(this.filter.owner.prefKey + ".EraserHardness", this.eraser.hardness);

        }

        this.filter.owner.controller.getPhotoView().getBrushHandle().setHandle(i);
        // Saves the value read back from the handle after setting it, so the stored value matches
        // what the handle holds.
        SettingsStore.getInstance().putInt(this.filter.owner.prefKey + ".BrushHandle", this.filter.owner.controller.getPhotoView().getBrushHandle().getHandle());
        // postInvalidate asks the photo view to redraw with the new settings.
        this.filter.owner.controller.getPhotoView().postInvalidate();
    }

    @Override
    public void onReset() {
    }
}
