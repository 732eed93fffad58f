/*
 * Opens the zoom toolbar's maximum-zoom dialog when clicked. It passes a ZoomStateUpdater built on
 * this listener, which can then reach the buttons and slider.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import lib.ui.widget.LSlider;

class ButtonsClickListener implements View.OnClickListener {
    final ZoomToolbar owner;
    final Button[] buttons;
    final LSlider slider;
    ButtonsClickListener(ZoomToolbar toolbar, Button[] buttons, LSlider slider) {
        owner = toolbar;
        this.buttons = buttons;
        this.slider = slider;
    }
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        owner.showMaxZoomDialog(new ZoomStateUpdater(this));
    }
}
