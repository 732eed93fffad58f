/*
 * A click swaps the edit row back for the button and takes the share target adapter out of edit
 * mode.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class ToggleClickListener7 implements View.OnClickListener {
    final ShareAction owner;
    final Button button;
    final LinearLayout layout;
    final ShareAction.ShareTargetAdapter panel;
    ToggleClickListener7(ShareAction o, Button b, LinearLayout l, ShareAction.ShareTargetAdapter p) { owner=o; button=b; layout=l; panel=p; }
    @Override
    public void onClick(View v) {
        // Leaves edit mode and restores the order from before the edit.
        button.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        // Editing is switched off before cancelEdit runs, so the adapter is no longer editable
        // while it puts the order back.
        panel.setEditable(false);
        panel.cancelEdit();
    }
}
