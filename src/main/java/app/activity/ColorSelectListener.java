/*
 * Forwards the value at the picked popup position to the layer view's object manager.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class ColorSelectListener implements PopupPanel.ItemListener {
    final int[] values;
    final LayerView owner;

    ColorSelectListener(LayerView owner, int[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onItemSelected(PopupPanel dlg, int which) {
        // The position is used as an index into values, so the popup must not list more items than
        // values holds.
        this.owner.objectManager.moveSelection(this.values[which]);
    }
}
