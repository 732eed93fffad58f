package app.activity;

import app.shape.StringStackLayer;

class ToolTouchListener implements ActionHelper.Listener {
    final ObjectPanel owner;

    ToolTouchListener(ObjectPanel panel) {
        owner = panel;
    }

    @Override
    public void onProgress(StringStackLayer layer) {
        // Requests a redraw and moves the layer on every touch move.
        owner.getPhotoView().postInvalidate();
        owner.getPhotoView().moveLayer(layer);
    }

    @Override
    public void onFinish(StringStackLayer layer) {
        // The layer is selected only when the touch ends.
        owner.getPhotoView().selectLayer(layer);
    }

    @Override
    public void onCancel() {

    }
}
