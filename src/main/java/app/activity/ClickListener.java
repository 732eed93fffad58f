/*
 * Click handler that applies one swatch to a ColorCodeView by passing the swatch's value and layer
 * to setGradient.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.ColorCodeView;

final class ClickListener implements View.OnClickListener {
    final ColorCodeView target;
    final SwatchPalette.ColorSwatch position;

    ClickListener(ColorCodeView target, SwatchPalette.ColorSwatch position) {
        this.target = target;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        target.setGradient(position.value, position.layer);
    }
}
