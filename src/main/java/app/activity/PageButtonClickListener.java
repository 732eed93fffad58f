/*
 * Click handler for a crop-ratio button. It applies the preset at its index to the photo view as a
 * locked crop ratio, then flips the preset's orientation and relabels the button.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

class PageButtonClickListener implements View.OnClickListener {
    final CropPanel owner;
    final int pageIndex;
    final Button button;
    final Context context;
    PageButtonClickListener(CropPanel o, int i, Button b, Context c) { owner=o; pageIndex=i; button=b; context=c; }
    @Override
    public void onClick(View v) {
        RatioPreset preset = owner.activeRatios[pageIndex];
        owner.getPhotoView().setCropRatio(preset.getHeight(), preset.getWidth());
        owner.getPhotoView().setCropLocks(true, false);
        owner.updateLockIcon();
        // The orientation is toggled after the ratio is applied, so the new label describes the
        // orientation that the next click will apply.
        preset.toggleOrientation();
        button.setText(preset.getLabel(context));
    }
}
