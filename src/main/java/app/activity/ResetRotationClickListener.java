/*
 * Sets the photo view's rotation angle back to zero on each click.
 */
package app.activity;

import android.view.View;

class ResetRotationClickListener implements View.OnClickListener {
    final ToolHost activity;
    ResetRotationClickListener(ToolHost activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.getPhotoView().setRotationAngle(0.0f);
    }
}
