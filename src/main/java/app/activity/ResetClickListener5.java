/*
 * Click handler that leaves share-target editing. It shows the button, hides the layout, turns off
 * editing in the adapter and resets the adapter's order.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class ResetClickListener5 implements View.OnClickListener {
    final ShareAction owner;
    final Button button;
    final LinearLayout layout;
    final ShareAction.ShareTargetAdapter panel;
    ResetClickListener5(ShareAction o, Button b, LinearLayout l, ShareAction.ShareTargetAdapter p) { owner=o; button=b; layout=l; panel=p; }
    @Override
    public void onClick(View v) {
        button.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        panel.setEditable(false);
        panel.resetOrder();
    }
}
