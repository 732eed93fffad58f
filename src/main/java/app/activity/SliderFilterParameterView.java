package app.activity;

import android.content.Context;

import core.filter.param.IntParameter;
import core.filter.param.SliderFilterParameter;
import lib.ui.widget.LSlider;

/**
 * Parameter row for an int or float parameter: a slider; the row button opens a dialog to type
 * the value.
 */
class SliderFilterParameterView extends ParameterRow {
    final LSlider slider;

    public SliderFilterParameterView(Context context, BottomToolbar toolBar) {
        super(context, toolBar);
        slider = new LSlider(context);
        slider.setOnSliderChangeListener(new SliderListener5(this));
        setControlView(slider);
    }

    @Override
    protected void onBind() {
        SliderFilterParameter param = (SliderFilterParameter) getFilterParameter();
        slider.setRange(param.getSliderMin(), param.getSliderMax());
        slider.setProgress(param.getSliderValue());
        // Int values are typed in the parameter picker, float values in the value dialog.
        if (param instanceof IntParameter) {
            getButton().setOnClickListener(new FilterClickListener3(this, getContext()));
        } else {
            getButton().setOnClickListener(new FilterParameterClickListener(this, getContext()));
        }
    }

    /**
     * Writes the slider position to the parameter; a changed value re-runs the filter.
     */
    final void applySliderValue() {
        SliderFilterParameter param = (SliderFilterParameter) getFilterParameter();
        if (param != null && param.getSliderValue() != slider.getProgress()) {
            param.setSliderValue(slider.getProgress());
            getParameterView().refresh();
        }
    }
}
