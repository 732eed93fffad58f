/*
 * When the layer menu closes, the panel's photo view is asked to redraw through postInvalidate,
 * which may be called from any thread.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Redraws the photo once the layer menu closes.
 */
class LayerMenuDismissListener implements DialogBuilder.DismissListener {
    final LayerViewListener listener;

    LayerMenuDismissListener(LayerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismissed(DialogBuilder dialog) {
        listener.panel.getPhotoView().postInvalidate();
    }
}
