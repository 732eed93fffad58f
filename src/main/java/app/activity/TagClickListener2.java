/*
 * Click handler for a share target: it hides the popup, then reports the clicked view's String tag
 * as the chosen target.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

final class TagClickListener2 implements View.OnClickListener {
    final PopupPanel dialog;
    final ShareTargetPopup.TargetChosenListener listener;
    TagClickListener2(PopupPanel dialog, ShareTargetPopup.TargetChosenListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.hide();

        Object tag = view.getTag();
        // A view with no tag or a non-String tag only closes the popup.
        if (tag != null && tag instanceof String) {
            String target = (String) tag;
            listener.onTargetChosen(target);
        }
    }
}
