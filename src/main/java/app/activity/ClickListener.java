package app.activity;

import android.view.View;

import lib.ui.widget.ColorSelector;

final class ClickListener implements View.OnClickListener {
    final ColorSelector target;
    final SwatchPalette.ColorSwatch position;

    ClickListener(ColorSelector target, SwatchPalette.ColorSwatch position) {
        this.target = target;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Passes the swatch's value and layer as they are at click time.
        target.select(position.value, position.layer);
    }
}
