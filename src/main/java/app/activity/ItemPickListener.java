/*
 * Item-select handler that dismisses the picker, stores the chosen curve preset on the tool and
 * shows the preset's name on a button.
 */
package app.activity;

import android.widget.Button;

import java.util.List;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class ItemPickListener implements DialogBuilder.ItemSelectListener {
    final FilterEffectTool owner;
    final ToolPage buttonProvider;
    final List items;

    ItemPickListener(FilterEffectTool owner, ToolPage buttonProvider, List items) {
        this.owner = owner;
        this.buttonProvider = buttonProvider;
        this.items = items;
    }
    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        dialog.dismissDialog();

        // The view returned by createView(1) is cast straight to Button, so it must be one.
        Button button = (Button) buttonProvider.createView(1);
        // Every list element is cast to CurveSettings; an element of any other type throws
        // ClassCastException here.
        owner.preset = (SettingsStore.CurveSettings) items.get(index);
        button.setText(owner.preset.name);
    }
}
