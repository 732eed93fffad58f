package app.activity;

import android.view.View;

class ToolbarActionListener implements View.OnClickListener {
    final ShapeToolbar host;

    ToolbarActionListener(ShapeToolbar toolbar) {
        this.host = toolbar;
    }

    @Override
    public void onClick(View view) {
        // Every click zooms the toolbar's editor to its crop; the clicked view is ignored.
        host.editor.zoomToCrop();
    }
}
