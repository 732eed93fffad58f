/*
 * Filter parameter row whose control is a hue slider: binding copies the hue parameter's value
 * into the slider, and applyHue writes the slider's hue back and refreshes the parameter view only
 * when it differs.
 */
package app.activity;

import android.content.Context;

import lib.ui.widget.HueSlider;

class HueParameterView extends ParameterRow {
    private final HueSlider hueSlider;

    public HueParameterView(Context context, BottomToolbar bar) {
        super(context, bar);

        getButton().setOnClickListener(new FilterParamClickListener2(this));

        hueSlider = new HueSlider(getContext());
        // Tracking is turned off on the slider before the change listener is attached.
        hueSlider.setTracking(false);
        hueSlider.setOnSliderChangeListener(new PickChangedListener(this));

        setControlView(hueSlider);
    }

    /**
     * Skips both the write and the refresh when the parameter is missing or already holds the
     * slider's hue, so applying twice with the same value refreshes nothing.
     */
    final void applyHue() {
        core.filter.param.HueParameter hueParam = (core.filter.param.HueParameter) getFilterParameter();
        int hue = hueSlider.getHue();
        if (hueParam != null && hueParam.getHue() != hue) {
            hueParam.setHue(hue);
            getParameterView().refresh();
        }
    }

    @Override
    protected void onBind() {
        core.filter.param.HueParameter param = (core.filter.param.HueParameter) getFilterParameter();
        // Pulls the parameter's hue into the slider so it shows the bound filter's current value.
        hueSlider.setHue(param.getHue());
    }
}
