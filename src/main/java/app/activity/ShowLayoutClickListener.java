/*
 * Switches the share-target list into edit mode. It hides the button, shows the edit layout, makes
 * the target adapter editable and starts editing, then shows a short toast.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import lib.ui.widget.ToastUtils;

class ShowLayoutClickListener implements View.OnClickListener {
    final ShareAction owner;
    final Button button;
    final LinearLayout layout;
    final ShareAction.ShareTargetAdapter callback;
    final Context context;

    ShowLayoutClickListener(ShareAction owner, Button button, LinearLayout layout, ShareAction.ShareTargetAdapter callback, Context context) {
        this.owner = owner;
        this.button = button;
        this.layout = layout;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // GONE also frees the button's space in the layout, which INVISIBLE would not do.
        this.button.setVisibility(View.GONE);
        this.layout.setVisibility(View.VISIBLE);
        this.callback.setEditable(true);
        this.callback.beginEdit();
        ToastUtils.showShort(this.context, 363);
    }
}
