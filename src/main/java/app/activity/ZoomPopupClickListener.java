package app.activity;

import android.view.View;

/**
 * A tap on the zoom percentage opens the zoom popup under it.
 */
class ZoomPopupClickListener implements View.OnClickListener {
    final ZoomToolbar owner;

    ZoomPopupClickListener(ZoomToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.applyTitleAppearance();
    }
}
