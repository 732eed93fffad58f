package app.activity;

import android.view.View;

/**
 * A tap on the drawer header (the app's logo or name) closes the drawer and opens About (107).
 */
class HeaderClickListener implements View.OnClickListener {
    final MainActivity activity;

    HeaderClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.onDrawerOptionSelected(107)) {
            MenuHelper.onMenuItemSelected(this.activity, 107);
        }
    }
}
