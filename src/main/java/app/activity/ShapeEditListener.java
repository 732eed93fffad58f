package app.activity;

import app.shape.ShapeLayer;

/**
 * Result of the object tool's shape dialog: a new shape is added as an object, an edited one
 * replaces the object it came from.
 */
class ShapeEditListener implements ShapeStyleDialog.ResultCallback {
    final ObjectPanel owner;

    ShapeEditListener(ObjectPanel objectPanel) {
        this.owner = objectPanel;
    }

    @Override
    public void onConfirm(ShapeLayer layer) {
        owner.getPhotoView().addObject(layer);
    }

    @Override
    public void onPreview(ShapeLayer layer, ShapeLayer preview) {
        owner.getPhotoView().getObjectManager().replaceLayer(layer, preview, true);
        owner.getPhotoView().postInvalidate();
    }

    @Override
    public void onCancel() {
    }
}
