package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

/**
 * Opens the tool of a preset grid button and closes the grid.
 */
class OptionClickListener5 implements View.OnClickListener {
    final HomeActivity owner;
    final PopupPanel dialog;
    final TabList.TabEntry entry;

    OptionClickListener5(HomeActivity o, PopupPanel d, TabList.TabEntry e) { owner=o; dialog=d; entry=e; }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.navigate(entry.getName());
    }
}
