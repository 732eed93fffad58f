package app.activity;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
     final EditorHost editorHost;

    PanelClickListener(EditorHost host) {
        editorHost = host;
    }

    @Override
    public void onClick(View p1) {
// Any click on the panel refreshes the controller's current target.
editorHost.controller.getTarget().refresh();
    }
}
