package app.activity;

import android.view.View;

class ToggleClickListener
implements View.OnClickListener {
    final HomeActivity owner;

    ToggleClickListener(HomeActivity homeActivity) {
        this.owner = homeActivity;
    }

    public void onClick(View view) {
        // Request 98 starts only if it is not already running.
        if (!this.owner.confirmSave(98)) {
            this.owner.handleMenuAction(98);
        }
    }
}
