/*
 * Slider listener that sets the editable item's angle to each new slider value, then notifies the
 * edit listener with the value stored at construction.
 */
package app.activity;

import app.shape.EditableItem;
import lib.ui.widget.LSlider;

final class SliderListener6 implements LSlider.ChangeListener {
    final EditableItem target;
    final EditPanels.EditListener action;
    final int value;
    SliderListener6(EditableItem t, EditPanels.EditListener a, int v) { target=t; action=a; value=v; }
    @Override public void onStartTracking(LSlider s) { }
    @Override
    public void onValueChanged(LSlider s, int p, boolean f) {
        target.setAngle(p);
        // Any Throwable from the listener is printed and swallowed, so the slider callback itself
        // never throws from it.
        try { action.onValueChangedAt(target, value); } catch (Throwable e) { e.printStackTrace(); }
    }
    @Override public void onStopTracking(LSlider s) { }
    /**
     * Zero shows as 0°; any other value also shows value minus 360, e.g. 90 gives "90°   -270°".
     */
    @Override public String formatValue(int p) { return p==0 ? p+"°" : p+"°   "+(p-360)+"°"; }
}
