package app.activity;

import android.view.View;

class FlipXClickListener implements View.OnClickListener {
    final RotationPanel owner;
    final lib.ui.widget.PopupPanel panel;

    FlipXClickListener(RotationPanel owner, lib.ui.widget.PopupPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }
    @Override
    public void onClick(View view) {
        // The panel is dismissed before the flip X flag is toggled on the target.
        panel.dismiss();
        owner.getTarget().setRotationFlipX(!owner.getTarget().getRotationFlipX());
        // The flag is read back after the toggle, so the button's selected state matches what the
        // target now holds.
        owner.flipXButton.setSelected(owner.getTarget().getRotationFlipX());
    }
}
