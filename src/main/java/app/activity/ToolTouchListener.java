package app.activity;

import app.shape.StringStackLayer;

class ToolTouchListener implements ActionHelper.TouchListener {
    final ObjectPanel owner;

    ToolTouchListener(ObjectPanel panel) {
        owner = panel;
    }

    @Override
    public void onTouchMove(StringStackLayer layer) {
        // Requests a redraw and moves the layer on every touch move.
        owner.getPhotoView().postInvalidate();
        owner.getPhotoView().moveLayer(layer);
    }

    @Override
    public void onTouchUp(StringStackLayer layer) {
        // The layer is selected only when the touch ends.
        owner.getPhotoView().selectLayer(layer);
    }

    @Override
    public void onCancel() {

    }
}
