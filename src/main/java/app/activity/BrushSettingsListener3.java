/*
 * Applies the brush dialog's slider values to the editor reached through the click listener's
 * owner and saves them in SettingsStore under keys prefixed with that owner's prefPrefix.
 * brushOption supplies the brush size and hardness, eraserOption the eraser size and hardness, and
 * lassoOption only the lasso hardness.
 */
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

    /**
     * Reset does nothing; values are applied only when a handle is selected.
     */
    @Override
    public void onReset() {
    }

    @Override
    public void onHandleSelected(int handle) {
        // Every change pushes all five size and hardness values, not just the edited one, to the
        // brush view and to settings under prefPrefix.
        this.owner.owner.editor.setBrushSize(this.brushOption.size);
        SettingsStore.getInstance().putInt(this.owner.owner.prefPrefix + ".BrushSize", this.brushOption.size);
        this.owner.owner.editor.setEraserSize(this.eraserOption.size);
        SettingsStore.getInstance().putInt(this.owner.owner.prefPrefix + ".EraserSize", this.eraserOption.size);
        this.owner.owner.editor.setBrushHardness(this.brushOption.hardness);
        SettingsStore.getInstance().putInt(this.owner.owner.prefPrefix + ".BrushHardness", this.brushOption.hardness);
        this.owner.owner.editor.setLassoHardness(this.lassoOption.hardness);
        SettingsStore.getInstance().putInt(this.owner.owner.prefPrefix + ".LassoHardness", this.lassoOption.hardness);
        this.owner.owner.editor.setEraserHardness(this.eraserOption.hardness);
        SettingsStore.getInstance().putInt(this.owner.owner.prefPrefix + ".EraserHardness", this.eraserOption.hardness);
        // The stored handle is the value read back from getBrushHandle after setting it, not the
        // raw argument.
        this.owner.owner.editor.getBrushHandle().setHandle(handle);
        SettingsStore.getInstance().putInt(this.owner.owner.prefPrefix + ".BrushHandle", this.owner.owner.editor.getBrushHandle().getHandle());
        // postInvalidate lets the editor redraw even when this runs off the UI thread.
        this.owner.owner.editor.postInvalidate();
    }
}
