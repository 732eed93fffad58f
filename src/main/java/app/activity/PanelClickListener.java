package app.activity;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
     final ShapeToolView editorHost;

    PanelClickListener(ShapeToolView host) {
        editorHost = host;
    }

    @Override
    public void onClick(View p1) {
// Redoes the last undone brush stroke of the filter mask.
editorHost.controller.getPhotoView().redoFilterBrush();
    }
}
