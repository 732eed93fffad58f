/*
 * Dialog cancel handler that detaches the object and the background from the crop view, resets the
 * shape's perspective and then passes the shape to the callback.
 */
package app.shape;

import lib.ui.widget.DialogBuilder;

final class ApplyListener implements DialogBuilder.CancelListener {
    final CropView cropView;
    final EditableItem shape;
    final ShapeAction callback;

    ApplyListener(CropView cropView, EditableItem shape, ShapeAction callback) {
        this.cropView = cropView;
        this.shape = shape;
        this.callback = callback;
    }

    @Override
    public void onCancelled(DialogBuilder b) {
        cropView.setObject(null);
        cropView.setBackgroundBitmapHolder(null);
        shape.getPerspective().reset();
        // Any exception from the callback is printed and not rethrown, so the cancel handling
        // itself finishes.
        try {
            callback.apply(shape);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
