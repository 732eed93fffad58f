/*
 * Connects an LSlider to a SliderFilterParameterView: value labels come from the editor's filter
 * parameter, and the value is applied only when dragging stops.
 */
package app.activity;

import core.filter.param.FilterParameter;
import lib.ui.widget.LSlider;

class SliderListener5 implements LSlider.ChangeListener {
    final SliderFilterParameterView editor;

    SliderListener5(SliderFilterParameterView filterEditor) {
        this.editor = filterEditor;
    }

    @Override
    public String formatValue(int i) {
        FilterParameter filterParameter = this.editor.getFilterParameter();
        if (filterParameter != null) {
            return filterParameter.getValueText(i);
        }
        return null;
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
        this.editor.applySliderValue();
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onValueChanged(LSlider lSlider, int i, boolean z) {
    }
}
