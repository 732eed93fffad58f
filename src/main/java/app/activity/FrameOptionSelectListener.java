/*
 * Handles a pick from the GIF tool's sort list by closing both the list and the dialog that opened
 * it, then re-sorting the frames.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

// Listener for item selection - applies chosen sort order.
class FrameOptionSelectListener implements DialogBuilder.ItemSelectListener {
    final ToolGifActivity activity;
    final DialogBuilder dialog;

    FrameOptionSelectListener(ToolGifActivity activity,DialogBuilder dialog) {
        this.activity=activity;
        this.dialog=dialog;
    }

    @Override
    public void onItemSelected(DialogBuilder picker,int which) {
        picker.dismissDialog();
        dialog.dismissDialog();
        // Rows 0 to 3 map to name or time, ascending then descending; any other index only closes
        // both dialogs.
        if(which==0) activity.sortItems("name:asc");
        else if(which==1) activity.sortItems("name:desc");
        else if(which==2) activity.sortItems("time:asc");
        else if(which==3) activity.sortItems("time:desc");
    }
}
