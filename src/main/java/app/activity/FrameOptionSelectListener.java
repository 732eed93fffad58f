package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Sorts the frames by the picked order: name or time, ascending or descending.
 */
class FrameOptionSelectListener implements DialogBuilder.ItemSelectListener {
    final ToolGifActivity activity;
    final DialogBuilder parent;

    FrameOptionSelectListener(ToolGifActivity activity, DialogBuilder parent) {
        this.activity = activity;
        this.parent = parent;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        String[] orders = { "name:asc", "name:desc", "time:asc", "time:desc" };
        if (index >= 0 && index < orders.length) {
            activity.sortItems(orders[index]);
        }
        dialog.dismissDialog();
        if (parent != null) {
            parent.dismissDialog();
        }
    }
}
