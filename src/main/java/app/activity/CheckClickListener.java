/*
 * Click handler that copies the trim check box's state into the photo view, passing true as the
 * second argument.
 */
package app.activity;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final CutoutEditor owner;

    CheckClickListener(CutoutEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getPhotoView().setTrimEnabled(owner.trimCheck.isChecked(), true);
    }
}
