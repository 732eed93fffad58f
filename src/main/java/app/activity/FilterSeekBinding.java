/*
 * Value model that lets a value editor drive the filter bar's slider. Min, max and current value
 * come straight from the slider, and setting a value moves the slider and then applies it. The
 * default and the displayed text come from the current FloatParameter, whose float values are
 * scaled into slider integers.
 */
package app.activity;

import app.activity.dialogs.ValueEditor;
import core.filter.param.FloatParameter;

class FilterSeekBinding implements ValueEditor.ValueModel {
    final FilterParameterClickListener owner;

    FilterSeekBinding(FilterParameterClickListener imageFilterBar) {
        this.owner = imageFilterBar;
    }

    @Override
    public int getMin() {
        return this.owner.view.slider.getMin();
    }

    @Override
    public int getMax() {
        return this.owner.view.slider.getMax();
    }

    @Override
    public int getValue() {
        return this.owner.view.slider.getProgress();
    }

    @Override
    public void setValue(int i) {
        this.owner.view.slider.setProgress(i);
        this.owner.view.applySliderValue();
    }

    @Override
    public int getDefaultValue() {
        FloatParameter parameter = (FloatParameter) this.owner.view.getFilterParameter();
        // Converts the float default to slider units: default 0.5 with scale 100 gives 50, and
        // with no parameter the result is 0.
        return parameter != null ? Math.round(parameter.getDefaultValue() * parameter.getScale()) : 0;
    }

    @Override
    public String formatValue(int i) {
        FloatParameter parameter = (FloatParameter) this.owner.view.getFilterParameter();
        // Reverses the scaling, so slider value 50 with scale 100 is formatted from 0.5.
        return parameter != null ? parameter.formatValue((float) i / parameter.getScale()) : null;
    }
}
