package app.activity;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final ObjectPanel panel;

    SecondaryActionClickListener(ObjectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // The layers button shows or hides the layer list.
        this.panel.toolbarController.toggle();
    }
}
