/*
 * Click handler that calls showPresetGrid on the home activity.
 */
package app.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final HomeActivity owner;

    RetryClickListener(HomeActivity homeActivity) {
        this.owner = homeActivity;
    }

    @Override
    public void onClick(
        View view) {
        this.owner.showPresetGrid();
    }
}
