/*
 * Slider listener of the brush dialog: the reset callback opens the antialias dialog, and a handle
 * selection pushes the three held slider values into the photo view and the settings store.
 */
package app.activity;

import core.settings.SettingsStore;

/**
 * Applies the drawing tool's brush, lasso and eraser values and the brush handle, and stores them
 * under the tool name.
 */
class BrushSettingsListener5 implements OptionDialog.SliderListener {
    final BrushSettingsClickListener2 owner;
    final OptionDialog.SliderValue brush;
    final OptionDialog.SliderValue lasso;
    final OptionDialog.SliderValue eraser;

    BrushSettingsListener5(BrushSettingsClickListener2 owner, OptionDialog.SliderValue brush, OptionDialog.SliderValue lasso, OptionDialog.SliderValue eraser) {
        this.owner = owner;
        this.brush = brush;
        this.lasso = lasso;
        this.eraser = eraser;
    }

    // Button 1 of the brush dialog, "Options": the antialias choice.
    @Override
    public void onReset() {
        owner.drawing.showAntialiasDialog();
    }

    @Override
    public void onHandleSelected(int handle) {
        DrawingPanel panel = owner.drawing;
        // The tool name prefixes every key, so each tool keeps its own values; for a tool named
        // "Pen", the size goes to "Pen.BrushSize".
        String key = panel.getToolName();
        // Each value is set on the view first and then stored; only hardness is taken from the
        // lasso slider, not its size.
        panel.getPhotoView().setDrawingBrushSize(brush.size);
        SettingsStore.getInstance().putInt(key + ".BrushSize", brush.size);
        panel.getPhotoView().setDrawingBrushHardness(brush.hardness);
        SettingsStore.getInstance().putInt(key + ".BrushHardness", brush.hardness);
        panel.getPhotoView().setDrawingLassoHardness(lasso.hardness);
        SettingsStore.getInstance().putInt(key + ".LassoHardness", lasso.hardness);
        panel.getPhotoView().setDrawingEraserSize(eraser.size);
        SettingsStore.getInstance().putInt(key + ".EraserSize", eraser.size);
        panel.getPhotoView().setDrawingEraserHardness(eraser.hardness);
        SettingsStore.getInstance().putInt(key + ".EraserHardness", eraser.hardness);
        // The stored handle is read back from the brush handle after setHandle and saved as a
        // string, so it is the value the handle holds, not the raw argument.
        panel.getPhotoView().getBrushHandle().setHandle(handle);
        SettingsStore.getInstance().putString(key + ".BrushHandle", "" + panel.getPhotoView().getBrushHandle().getHandle());
        // postInvalidate queues a redraw so the view shows the new brush values.
        panel.getPhotoView().postInvalidate();
    }
}
