/*
 * Shows the home activity's preset picker when the attached view is clicked.
 */
package app.activity;

import android.view.View;

class ViewClickForwarder implements View.OnClickListener {
    ViewClickForwarder(HomeActivity activity) {
        this.target = activity;
    }
    final HomeActivity  target;
    @Override
    public void onClick(View view) {
        target.showPresetPicker();
    }
}
