/*
 * On click, opens the resize-fit tool's confirm dialog, seeded with the photo view's current
 * resize-fit background color.
 */
package app.activity;

import android.view.View;

class BackgroundColorListener implements View.OnClickListener {
    final ResizeFitTool tool;

    BackgroundColorListener(ResizeFitTool resizeFitTool) {
        this.tool = resizeFitTool;
    }

    @Override
    public void onClick(View view) {
        this.tool.showConfirmDialog(this.tool.getPhotoView().getResizeFitBackgroundColor());
    }
}
