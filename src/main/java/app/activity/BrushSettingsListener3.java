package app.activity;

import core.settings.SettingsStore;

class BrushSettingsListener3 implements OptionDialog.SliderListener {
    final BrushSettingsClickListener owner;
    final OptionDialog.SliderValue brushOption;
    final OptionDialog.SliderValue eraserOption;
    final OptionDialog.SliderValue lassoOption;

    BrushSettingsListener3(BrushSettingsClickListener brushSettingsClickListener, OptionDialog.SliderValue sliderValue, OptionDialog.SliderValue sliderValue2, OptionDialog.SliderValue sliderValue3) {
        this.owner = brushSettingsClickListener;
        this.brushOption = sliderValue;
        this.eraserOption = sliderValue2;
        this.lassoOption = sliderValue3;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onHandleSelected(int handle) {
        // Every change pushes all five size and hardness values, not just the edited one, to the
        // brush view and to settings under keyPrefix.
        this.owner.owner.brushView.setBrushSize(this.brushOption.size);
        SettingsStore.getInstance().putInt(this.owner.owner.keyPrefix + ".BrushSize", this.brushOption.size);
        this.owner.owner.brushView.setEraserSize(this.eraserOption.size);
        SettingsStore.getInstance().putInt(this.owner.owner.keyPrefix + ".EraserSize", this.eraserOption.size);
        this.owner.owner.brushView.setBrushHardness(this.brushOption.hardness);
        SettingsStore.getInstance().putInt(this.owner.owner.keyPrefix + ".BrushHardness", this.brushOption.hardness);
        this.owner.owner.brushView.setLassoHardness(this.lassoOption.hardness);
        SettingsStore.getInstance().putInt(this.owner.owner.keyPrefix + ".LassoHardness", this.lassoOption.hardness);
        this.owner.owner.brushView.setEraserHardness(this.eraserOption.hardness);
        SettingsStore.getInstance().putInt(this.owner.owner.keyPrefix + ".EraserHardness", this.eraserOption.hardness);
        this.owner.owner.brushView.getBrushHandle().setHandle(handle);
        // The handle is stored as read back from the view, so the saved value is whatever the view
        // keeps after setHandle.
        SettingsStore.getInstance().putInt(this.owner.owner.keyPrefix + ".BrushHandle", this.owner.owner.brushView.getBrushHandle().getHandle());
        // One redraw after all values are set.
        this.owner.owner.brushView.postInvalidate();
    }
}
