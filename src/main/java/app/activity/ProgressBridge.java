/*
 * Exposes the slider inside a copy listener's adjuster through the slider control binding.
 * Minimum, maximum, current progress and setting progress all go straight to that slider, while
 * the default value comes from the adjuster itself.
 */
package app.activity;

import app.activity.dialogs.SliderControl;

class ProgressBridge implements SliderControl.Binding {
    final CopyClickListener listener;

    ProgressBridge(CopyClickListener copyClickListener) {
        this.listener = copyClickListener;
    }

    @Override
    public int getDefaultValue() {
        return this.listener.adjuster.defaultValue;
    }

    @Override
    public int getMax() {
        return this.listener.adjuster.slider.getMax();
    }

    @Override
    public int getValue() {
        return this.listener.adjuster.slider.getProgress();
    }

    @Override
    public void setProgress(int progress) {
        this.listener.adjuster.slider.setProgress(progress);
    }

    @Override
    public String format(int value) {
        // Values are shown as plain integers with no unit, e.g. 25 becomes "25".
        return String.valueOf(value);
    }

    @Override
    public int getMin() {
        return this.listener.adjuster.slider.getMin();
    }
}
