package app.activity;

import app.shape.ShapeLayer;
import lib.ui.widget.LSlider;

/**
 * Applies each slider value as the shape layer's stroke thickness, then tells the edit listener
 * the fixed value this slider was built with. Values show in pixels.
 */
final class SliderValueListener implements LSlider.ChangeListener {
    final ShapeLayer view;
    final EditPanels.EditListener listener;
    final int value;

    SliderValueListener(ShapeLayer view, EditPanels.EditListener listener, int value) {
        this.view = view;
        this.listener = listener;
        this.value = value;
    }

    @Override
    
    public void onValueChanged(LSlider slider, int progress, boolean byUser) {
        view.setStrokeThickness(progress);
        // A throw from the edit listener is printed and swallowed, so the thickness already set
        // stays applied.
        try {
            listener.onValueChangedAt(view, value);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    @Override
    
    public String formatValue(int progress) {
        return progress + "px";
    }

    @Override
    public void onStartTracking(LSlider slider) {
    }

    @Override
    public void onStopTracking(LSlider slider) {
    }
}
