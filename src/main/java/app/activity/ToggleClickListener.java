package app.activity;

import android.view.View;

class ToggleClickListener
implements View.OnClickListener {
    final HomeActivity owner;

    ToggleClickListener(HomeActivity homeActivity) {
        this.owner = homeActivity;
    }

    public void onClick(View view) {
        // Request 98 (previous image) runs at once only when no save confirmation is shown.
        if (!this.owner.confirmSave(98)) {
            this.owner.handleMenuAction(98);
        }
    }
}
