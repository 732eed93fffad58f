/*
 * Ends editing of the share target list: it shows the button, hides the layout, turns off edit
 * mode in the adapter, then asks the adapter to save its order.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class ShowPanelClickListener2 implements View.OnClickListener {
    final ShareAction.ShareTargetAdapter panel;
    final Button button;
    final LinearLayout layout;
    final ShareAction owner;
    ShowPanelClickListener2(ShareAction shareAction, Button button1, LinearLayout layout1, ShareAction.ShareTargetAdapter panelView) {
        owner = shareAction;
        button = button1;
        layout = layout1;
        panel = panelView;
    }

    @Override
    public void onClick(View v) {
        button.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        this.panel.setEditable(false);
        this.panel.saveOrder();
    }
}
