/*
 * Slider listener that sets a text element's background roundness from the slider value, labels
 * the value as a percent, and reports the change, with the element and its stored index, to the
 * edit listener.
 */
package app.activity;

import app.shape.TextElement;

import lib.ui.widget.LSlider;

final class SampleSliderListener implements LSlider.ChangeListener {
    final TextElement filter;
    final EditPanels.EditListener task;
    final int index;

    SampleSliderListener(TextElement element, EditPanels.EditListener listener, int position) {
        filter = element;
        task = listener;
        index = position;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        filter.setBackgroundRound(value);
        // Anything the edit listener throws is printed and swallowed, so the roundness stays set
        // and slider updates continue.
        try {
            task.onValueChangedAt(filter, index);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public String formatValue(int i) {
        return i + "%";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {

    }

    @Override
    public void onStopTracking(LSlider lSlider) {

    }
}
