/*
 * Handles a pick from a dialog list of curve settings: it closes the dialog, stores the picked
 * entry on its owner and shows the entry's name on a button.
 */
package app.activity;

import android.widget.Button;

import core.settings.SettingsStore;

import java.util.List;

import lib.ui.widget.DialogBuilder;

class ItemBindListener implements DialogBuilder.ItemSelectListener {
    final BitmapEffectAction owner;
    final ToolPage holder;
    /**
     * Raw list, but every element must be a SettingsStore.CurveSettings, or the cast in
     * onItemSelected fails.
     */
    final List items;

    ItemBindListener(BitmapEffectAction owner, ToolPage holder, List items) {
        this.owner = owner;
        this.holder = holder;
        this.items = items;
    }

    @Override
    public void onItemSelected(DialogBuilder dlg, int index) {
        // The dialog is dismissed first, so it is closed even if a later step throws.
        dlg.dismissDialog();
        // View 0 of the tool page must be a Button, or this cast throws.
        Button button = (Button) this.holder.createView(0);
        this.owner.selectedItem = (SettingsStore.CurveSettings) this.items.get(index);
        button.setText(this.owner.selectedItem.name);
    }
}
