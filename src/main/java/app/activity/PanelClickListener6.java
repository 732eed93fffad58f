/*
 * Each click on the bound view asks the HomeActivity to show its panel side menu.
 */
package app.activity;

import android.view.View;

class PanelClickListener6 implements View.OnClickListener {
    final HomeActivity owner;

    PanelClickListener6(HomeActivity o) { owner=o; }

    @Override
    public void onClick(View v) {
        owner.showPanelSideMenu();
    }
}
