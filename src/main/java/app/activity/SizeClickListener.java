package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

/**
 * A saved size of the Resize menu; the button's tag packs the width into the high 32 bits and the
 * height into the low 32.
 */
class SizeClickListener implements View.OnClickListener {
    final ResizePanel owner;
    final PopupPanel popup;

    SizeClickListener(ResizePanel owner, PopupPanel popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        long value = (Long) view.getTag();
        owner.getPhotoView().setSize((int) (value >> 32), (int) value);
    }
}
