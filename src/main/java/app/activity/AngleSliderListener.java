/*
 * Slider listener that sets an angle shape's sweep from the slider value, repaints the view that
 * shows it, and hides the related control lists once the sweep reaches a full circle.
 */
package app.activity;

import android.view.View;

import java.util.ArrayList;

import app.shape.AngleShape;

import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

class AngleSliderListener implements LSlider.ChangeListener {
    final ControlsHost owner;
    final AngleShape target;
    final View view;
    final ArrayList views;
    final boolean hasSecond;
    final ArrayList secondViews;

    AngleSliderListener(ControlsHost ai, AngleShape shape, View c, ArrayList arrayList, boolean h, ArrayList arrayList2) {
        owner = ai;
        target = shape;
        view = c;
        views = arrayList;
        hasSecond = h;
        secondViews = arrayList2;
    }

    @Override
    public void onValueChanged(LSlider lSlider, int value, boolean fromUser) {
        target.setSweepAngle(value);
        view.postInvalidate();
        // Below 360 the extra controls are shown; at 360 (a full circle) they are hidden. The
        // second list follows the same rule, but only when hasSecond was set.
        boolean visible = value < 360;
        WidgetFactory.setListVisible(views, visible);
        if (hasSecond) {
            WidgetFactory.setListVisible(secondViews, visible);
        }
    }

    @Override
    public String formatValue(int i) {
        // Labels the value in degrees, so 90 shows as 90°.
        return i + "\u00b0";
    }

    @Override
    public void onStartTracking(LSlider lSlider) {

    }

    @Override
    public void onStopTracking(LSlider lSlider) {

    }
}
