/*
 * Click handler that navigates the home activity to the tab entry's name, read at click time.
 */
package app.activity;

import android.view.View;

class SelectClickListener implements View.OnClickListener {
    final HomeActivity host;
    final TabList.TabEntry source;

    SelectClickListener(HomeActivity activity, TabList.TabEntry entry) {
        this.host = activity;
        this.source = entry;
    }

    @Override
    public void onClick(View view) {
        this.host.navigate(this.source.getName());
    }
}
