package app.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A drawer row's id is run once the drawer has closed (onDrawerClosed), or at once when the
 * drawer is not open.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    final MainActivity.ItemAdapter adapter;

    DrawerItemClickListener(MainActivity activity, MainActivity.ItemAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuEntry item = (MenuEntry) this.adapter.getItem(position);
        if (!this.activity.onDrawerOptionSelected(item.id)) {
            MenuHelper.onMenuItemSelected(this.activity, item.id);
        }
    }
}
