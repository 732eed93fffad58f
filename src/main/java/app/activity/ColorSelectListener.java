package app.activity;

import lib.ui.widget.ListDialog;

class ColorSelectListener implements ListDialog.ItemClickListener {
    final int[] values;
    final ClickOwner owner;

    ColorSelectListener(ClickOwner owner, int[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onItemClick(ListDialog dlg, int which) {
        // values must follow the list order, because which indexes it directly.
        this.owner.host.getTarget().setValue(this.values[which]);
    }
}
