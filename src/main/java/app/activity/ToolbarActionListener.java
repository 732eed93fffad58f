package app.activity;

import android.view.View;

class ToolbarActionListener implements View.OnClickListener {
    final ShapeToolbar host;

    ToolbarActionListener(ShapeToolbar toolbar) {
        this.host = toolbar;
    }

    @Override
    public void onClick(View view) {
        // Every click commits through the toolbar's editor; the clicked view is ignored.
        host.editor.commit();
    }
}
