package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * A filter picked from the batch list becomes the selected one.
 */
class FilterPickListener implements DialogBuilder.ItemSelectListener {
    final FilterEffectTool owner;
    final ToolPage item;

    FilterPickListener(FilterEffectTool owner, ToolPage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        dialog.dismissDialog();
        FilterEffectTool.access$2300(owner, item, index);
    }
}
