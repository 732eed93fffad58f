/*
 * Click handler for the title bar that resets its selection handler and then updates it, in that
 * order.
 */
package app.activity;

import android.view.View;

class MainRefreshClickListener implements View.OnClickListener {
    final MainActivity.TitleBar owner;

    MainRefreshClickListener(MainActivity.TitleBar titleBar) {
        this.owner = titleBar;
    }

    @Override
    public void onClick(View v) {
        this.owner.selectionHandler.reset();
        this.owner.selectionHandler.update();
    }
}
