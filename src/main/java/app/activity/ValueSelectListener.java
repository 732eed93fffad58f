/*
 * Reads a curve type from the tapped view's Integer tag, applies it to the curve, redraws the
 * preview and marks the matching buttons as selected.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;

import app.shape.PolygonCurve;

class ValueSelectListener implements View.OnClickListener {
    final int[] buttonValues;
    final ImageButton[] buttons;
    final PolygonCurve curve;
    final View previewView;
    final ControlsHost presenter;

    ValueSelectListener(ControlsHost objectMenuPresenter, PolygonCurve polygonCurve, View view, int[] iArr, ImageButton[] imageButtons) {
        this.presenter = objectMenuPresenter;
        this.curve = polygonCurve;
        this.previewView = view;
        this.buttonValues = iArr;
        this.buttons = imageButtons;
    }

    @Override
    public void onClick(View view) {
        Integer num = (Integer) view.getTag();
        // A view without a tag is ignored, leaving the curve and the button selection unchanged.
        if (num != null) {
            int intValue = num.intValue();
            this.curve.setCurveType(intValue);
            this.previewView.postInvalidate();
            // buttonValues and buttons are parallel arrays, and buttons must be at least as long
            // as buttonValues; a value shared by several buttons selects all of them.
            for (int i = 0; i < this.buttonValues.length; i++) {
                this.buttons[i].setSelected(this.buttonValues[i] == intValue);
            }
        }
    }
}
