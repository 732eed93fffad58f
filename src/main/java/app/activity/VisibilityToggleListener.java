/*
 * Checkbox listener that hides a panel and keeps bit 4096 of the owner's flags in step with the
 * checkbox.
 */
package app.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final OptionViews.ExportOptions owner;
    final LinearLayout panel;

    VisibilityToggleListener(OptionViews.ExportOptions owner, LinearLayout layout) {
        this.owner = owner;
        this.panel = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // INVISIBLE hides the panel but keeps its space, so the views around it do not move.
        this.panel.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        if (checked) {
            this.owner.flags |= 4096L;
        } else {
            // -4097L is ~4096L, so this clears only that bit. For example, flags 4096 become 0 and
            // other bits stay as they are.
            this.owner.flags &= -4097L;
        }
    }
}
