package app.activity;

import android.view.View;

class ToggleClickListener
implements View.OnClickListener {
    final HomeActivity owner;

    ToggleClickListener(HomeActivity homeActivity) {
        this.owner = homeActivity;
    }

    public void onClick(View view) {
        // The previous-image request runs at once only when no save confirmation is shown.
        if (!this.owner.confirmSave(HomeActivity.PREVIOUS_IMAGE)) {
            this.owner.handleMenuAction(HomeActivity.PREVIOUS_IMAGE);
        }
    }
}
