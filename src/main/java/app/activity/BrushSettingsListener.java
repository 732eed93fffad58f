package app.activity;

import core.settings.SettingsStore;

/**
 * Pushes every slider change to the filter view and saves it under the owner's prefix, keeping the
 * view and stored settings in step.
 */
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
        this.filter.owner.editor.getFilterView().setFilterBrushSize(this.brush.size);
        SettingsStore.getInstance().putInt(this.filter.owner.prefix + ".BrushSize", this.brush.size);
        this.filter.owner.editor.getFilterView().setFilterEraserSize(this.eraser.size);
        SettingsStore.getInstance().putInt(this.filter.owner.prefix + ".EraserSize", this.eraser.size);

        // Hardness is applied and saved only when the owner supports it. Otherwise any stored
        // hardness values stay as they were.
        if (this.filter.owner.hasHardness) {
            this.filter.owner.editor.getFilterView().setFilterBrushHardness(this.brush.hardness);
            SettingsStore.getInstance().putInt(this.filter.owner.prefix + ".BrushHardness", this.brush.hardness);
            this.filter.owner.editor.getFilterView().setFilterLassoHardness(this.lasso.hardness);
            SettingsStore.getInstance().putInt(this.filter.owner.prefix + ".LassoHardness", this.lasso.hardness);
            this.filter.owner.editor.getFilterView().setFilterEraserHardness(this.eraser.hardness);
            SettingsStore.getInstance().putInt(this.filter.owner.prefix + ".EraserHardness", this.eraser.hardness);

        }

        this.filter.owner.editor.getFilterView().getBrushHandle().setPosition(i);
        // Saves the position read back after setPosition rather than i, so the stored value is
        // whatever the handle actually kept.
        SettingsStore.getInstance().putInt(this.filter.owner.prefix + ".BrushHandle", this.filter.owner.editor.getFilterView().getBrushHandle().getPosition());
        // postInvalidate only schedules a redraw, so this call works from any thread.
        this.filter.owner.editor.getFilterView().postInvalidate();
    }

    @Override
    public void onReset() {
    }
}
