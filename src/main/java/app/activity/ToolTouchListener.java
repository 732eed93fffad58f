package app.activity;

import app.shape.StringStackLayer;

class ToolTouchListener implements ActionHelper.Listener {
    final ObjectPanel owner;

    ToolTouchListener(ObjectPanel panel) {
        owner = panel;
    }

    @Override
    public void onProgress(StringStackLayer layer) {
        // An edited emoji layer: redraw and record the change.
        owner.getPhotoView().postInvalidate();
        owner.getPhotoView().updateObject(layer);
    }

    @Override
    public void onFinish(StringStackLayer layer) {
        // A new emoji layer is added to the photo.
        owner.getPhotoView().addObject(layer);
    }

    @Override
    public void onCancel() {

    }
}
