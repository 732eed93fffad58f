package app.activity;

import android.view.View;

import lib.ui.widget.LSlider;
import lib.ui.widget.PopupPanel;

class SliderApplyListener implements View.OnClickListener {
    final LSlider slider;
    final ZoomToolbar owner;
    final PopupPanel dialog;

    SliderApplyListener(ZoomToolbar instance, PopupPanel popup, LSlider slider) {
        this.owner = instance;
        this.dialog = popup;
        this.slider = slider;
    }

    @Override
    public void onClick(View btn) {
        // The slider value, read after the popup is dismissed, fills the typed-zoom dialog.
        dialog.dismiss();
        owner.showCustomZoomDialog(slider.getProgress());
    }
}
