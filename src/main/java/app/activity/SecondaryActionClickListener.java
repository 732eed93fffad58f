package app.activity;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final ObjectPanel panel;

    SecondaryActionClickListener(ObjectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The click only hides the panel's toolbar controller.
        this.panel.toolbarController.hide();
    }
}
