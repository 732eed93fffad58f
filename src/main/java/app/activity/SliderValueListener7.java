/*
 * Passes each slider value straight to a selection state's setSize and labels values as
 * percentages, e.g. 50 shows as "50%". Starting and stopping tracking do nothing.
 */
package app.activity;

import lib.ui.widget.LSlider;

final class SliderValueListener7 implements LSlider.ChangeListener {
    final EditPanels.SelectionState callback;

    SliderValueListener7(EditPanels.SelectionState selectionState) {
        this.callback = selectionState;
    }

    @Override
    public String formatValue(int i) {
        return i + "%";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {
    }

    @Override
    public void onValueChanged(LSlider lSlider, int i, boolean z) {
        this.callback.setSize(i);
    }

    @Override
    public void onStopTracking(LSlider lSlider) {
    }
}
