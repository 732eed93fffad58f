/*
 * Applies a slider's value as the shape view's alpha and writes it into a button's text.
 */
package app.activity;

import android.widget.Button;

import lib.ui.widget.LSlider;

class SliderButtonListener implements LSlider.ChangeListener {
    final ShapeStyleDialog owner;
    final ShapeView holder;
    final Button button;
    final String label;

    SliderButtonListener(ShapeStyleDialog owner, ShapeView holder, Button button, String label) {
        this.owner = owner;
        this.holder = holder;
        this.button = button;
        this.label = label;
    }

    @Override
    public void onValueChanged(LSlider slider, int value, boolean fromUser) {
        holder.setShapeAlpha(value);
        // The text reads the alpha back from the holder rather than using the raw value, e.g.
        // label L with alpha 128 gives "L - 128".
        button.setText(label + " - " + holder.getShapeAlpha() + "");
    }

    @Override
    public String formatValue(int i) { return null; }

    @Override
    public void onStartTracking(LSlider slider) { }

    @Override
    public void onStopTracking(LSlider slider) { }
}
