/*
 * Click handler that flips the clicked view's selected state and passes the new state to the
 * preview view as its fit mode.
 */
package app.activity;

import android.view.View;

class ToggleSelectClickListener implements View.OnClickListener {
    final ObjectPanel owner;
    final MaskPreviewView target;

    ToggleSelectClickListener(ObjectPanel owner, MaskPreviewView target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        boolean selected = !v.isSelected();
        v.setSelected(selected);
        target.setFitMode(selected);
    }
}
