/*
 * Flips the adjuster panel's plus/minus button between selected and unselected on each click. It
 * then asks the panel to update range visibility to match.
 */
package app.activity;

import android.view.View;

class ToggleSelectedClickListener2 implements View.OnClickListener {
    final AdjusterPanel owner;
    ToggleSelectedClickListener2(AdjusterPanel adjusterPanel) {
        owner = adjusterPanel;
    }

    @Override
    public void onClick(View v) {
        owner.plusMinusButton.setSelected(!owner.plusMinusButton.isSelected());
        owner.updateRangeVisibility();
    }
}
