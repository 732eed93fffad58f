package app.activity;

import app.activity.ui.ValueEditor;
import core.image.filter.FloatParameter;

class FilterSeekBinding implements ValueEditor.ValueModel {
    final ImageFilterBar owner;

    FilterSeekBinding(ImageFilterBar imageFilterBar) {
        this.owner = imageFilterBar;
    }

    @Override
    public int getMin() {
        return this.owner.listener.slider.getMin();
    }

    @Override
    public int getMax() {
        return this.owner.listener.slider.getMax();
    }

    @Override
    public int getValue() {
        return this.owner.listener.slider.getProgress();
    }

    @Override
    public void setValue(int i) {
        // Setting progress here does not notify the listener on its own, so the change is pushed
        // explicitly.
        this.owner.listener.slider.setProgress(i);
        this.owner.listener.onSliderChanged();
    }

    @Override
    public int getDefaultValue() {
        FloatParameter parameter = (FloatParameter) this.owner.listener.getFilterParameter();
        // Scaled to slider units, e.g. default 0.5 with scale 100 gives 50. Without a parameter it
        // is 0.
        return parameter != null ? Math.round(parameter.getDefaultValue() * parameter.getScale()) : 0;
    }

    @Override
    public String formatValue(int i) {
        FloatParameter parameter = (FloatParameter) this.owner.listener.getFilterParameter();
        // Reverses the scaling, e.g. 50 with scale 100 is formatted as 0.5. Without a parameter it
        // is null.
        return parameter != null ? parameter.formatValue((float) i / parameter.getScale()) : null;
    }
}
