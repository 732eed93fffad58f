package app.activity;

import core.settings.SettingsStore;

class BrushSettingsListener2 implements OptionDialog.SliderListener {
    @SuppressWarnings({"FieldCanBeLocal"})
    final CutoutBrushClickListener clickListener;
    final OptionDialog.SliderValue brushSizeRef;
    final OptionDialog.SliderValue eraserSizeRef;

    BrushSettingsListener2(CutoutBrushClickListener clickListener, OptionDialog.SliderValue sliderValue, OptionDialog.SliderValue sliderValue2) {
        this.clickListener = clickListener;
        this.brushSizeRef = sliderValue;
        this.eraserSizeRef = sliderValue2;
    }

    @Override
    public void onHandleSelected(int newHandle) {
        this.clickListener.panel.getCutoutView().setCutoutPlusBrushSize(this.brushSizeRef.size);
        SettingsStore.instance().putInt(this.clickListener.panel.getToolName() + ".BrushSize", this.brushSizeRef.size);
        this.clickListener.panel.getCutoutView().setCutoutMinusBrushSize(this.eraserSizeRef.size);
        SettingsStore.instance().putInt(this.clickListener.panel.getToolName() + ".EraserSize", this.eraserSizeRef.size);
        this.clickListener.panel.getCutoutView().getBrushHandle().setHandle(newHandle);
        // The stored string is read back from the view after setHandle, so the view's own form of
        // the handle is persisted, not the raw int.
        SettingsStore.instance().putString(this.clickListener.panel.getToolName() + ".BrushHandle", this.clickListener.panel.getCutoutView().getBrushHandle().getHandle());
        // postInvalidate queues the redraw, so it also works off the UI thread.
        this.clickListener.panel.getCutoutView().postInvalidate();
    }

    @Override
    public void onReset() {
    }
}
