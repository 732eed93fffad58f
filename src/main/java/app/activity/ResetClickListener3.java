/*
 * Click handler that opens the home activity's add menu whenever its view is clicked.
 */
package app.activity;

import android.view.View;

class ResetClickListener3 implements View.OnClickListener {
    final HomeActivity host;

    ResetClickListener3(HomeActivity ln) {
        host = ln;
    }

    @Override
    public void onClick(View view) {
        host.showAddMenu();
    }
}
