/*
 * Click handler that flips a button's selected state and mirrors it into the photo view's
 * clone-source lock, so the button shows whether the lock is on.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

class ToggleClickListener4 implements View.OnClickListener {
    final CloneToolView owner;
    final Button toggleButton;

    ToggleClickListener4(CloneToolView owner, Button toggleButton) {
        this.owner = owner;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        boolean lock = !toggleButton.isSelected();
        toggleButton.setSelected(lock);
        owner.getPhotoView().setCloneSourceLock(lock);
    }
}
