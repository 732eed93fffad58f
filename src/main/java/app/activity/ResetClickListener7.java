/*
 * Click handler that clears both crop locks on the photo view, then calls updateLockIcon so the
 * icon matches the new lock state.
 */
package app.activity;

import android.view.View;

class ResetClickListener7 implements View.OnClickListener {
    final CropPanel owner;

    ResetClickListener7(CropPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.getPhotoView().setCropLocks(false, false);
        this.owner.updateLockIcon();
    }
}
