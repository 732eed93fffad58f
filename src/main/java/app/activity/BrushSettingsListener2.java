/*
 * Applies a slider dialog's handle choice to the owner's photo view and saves the settings. The
 * brush size goes to the plus brush and the eraser size to the minus brush, each also saved in
 * SettingsStore under a key prefixed with the owner's tool name. Then the new handle is set,
 * saved, and a redraw is requested. Reset does nothing.
 */
package app.activity;

import core.settings.SettingsStore;

class BrushSettingsListener2 implements OptionDialog.SliderListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final CutoutBrushClickListener clickListener;
    final OptionDialog.SliderValue brushSizeRef;
    final OptionDialog.SliderValue eraserSizeRef;

    /**
     * The sizes are read from these SliderValue objects when a handle is selected, not when the
     * listener is built, so later changes to them are picked up.
     */
    BrushSettingsListener2(CutoutBrushClickListener clickListener, OptionDialog.SliderValue sliderValue, OptionDialog.SliderValue sliderValue2) {
        this.clickListener = clickListener;
        this.brushSizeRef = sliderValue;
        this.eraserSizeRef = sliderValue2;
    }

    @Override
    public void onHandleSelected(int newHandle) {
        this.clickListener.owner.getPhotoView().setCutoutPlusBrushSize(this.brushSizeRef.size);
        // Keys are the tool name plus a fixed suffix. For a tool named "Drawing" this writes
        // "Drawing.BrushSize", the key DrawingPanel reads back when it loads.
        SettingsStore.instance().putInt(this.clickListener.owner.getToolName() + ".BrushSize", this.brushSizeRef.size);
        this.clickListener.owner.getPhotoView().setCutoutMinusBrushSize(this.eraserSizeRef.size);
        SettingsStore.instance().putInt(this.clickListener.owner.getToolName() + ".EraserSize", this.eraserSizeRef.size);
        this.clickListener.owner.getPhotoView().getBrushHandle().setHandle(newHandle);
        // The stored value is read back from the view after setHandle, so the view's checked
        // handle is persisted, not the raw int.
        SettingsStore.instance().putInt(this.clickListener.owner.getToolName() + ".BrushHandle", this.clickListener.owner.getPhotoView().getBrushHandle().getHandle());
        this.clickListener.owner.getPhotoView().postInvalidate();
    }

    @Override
    public void onReset() {
    }
}
