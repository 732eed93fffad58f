/*
 * Menu item handler: it closes the menu, gathers the panel, its photo view, the layer canvas and a
 * rectangle the size of the object canvas, then acts on the chosen index; every index ends with a
 * redraw.
 */
package app.activity;

import android.content.Context;
import android.graphics.Rect;

import app.exception.OutOfMemoryException;
import app.photo.info.HostView;
import app.shape.LayerCanvas;
import lib.ui.widget.DialogBuilder;

/**
 * The layer menu: 0 copy the selected layers, 1 group, 2 ungroup, 3 and 4 save the selected or
 * all layers as a layer file, 5 open a layer file, 6 canvas size, 7 embed options.
 */
class LayerMenuSelectListener implements DialogBuilder.ItemSelectListener {
    final LayerViewListener listener;
    final LayerView layerView;

    LayerMenuSelectListener(LayerViewListener listener, LayerView layerView) {
        this.listener = listener;
        this.layerView = layerView;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int index) {
        dialog.dismissDialog();
        ObjectPanel panel = listener.panel;
        Context context = layerView.getContext();
        HostView hostView = panel.getPhotoView();
        LayerCanvas objectManager = hostView.getObjectManager();
        // The rectangle runs from the origin to the object canvas size, e.g. a 1000x800 canvas
        // gives (0, 0, 1000, 800); only copy and group use it.
        Rect canvasRect = new Rect(0, 0, hostView.getObjectCanvasWidth(), hostView.getObjectCanvasHeight());
        if (index == 0) {
            try {
                objectManager.copyAll(context, canvasRect);
            } catch (OutOfMemoryException e) {
                panel.showErrorMessage(26, null, e);
            }
        } else if (index == 1) {
            objectManager.groupSelected(context, canvasRect);
        } else if (index == 2) {
            objectManager.ungroupSelected();
        } else if (index == 3 || index == 4) {
            // Index 3 passes true and index 4 passes false; that argument is the only difference
            // between the two saves.
            LayerFileHelper.startLayerSave(context, panel.getToolName(), hostView, index == 3, true, false);
        } else if (index == 5) {
            LayerFileHelper.openLayerFile(context, panel.getToolName(), hostView, layerView);
        } else if (index == 6) {
            panel.showCanvasSizeDialog();
        } else if (index == 7) {
            panel.showEmbedOptions();
        }
        // Runs for every index, including any outside 0 to 7, which do nothing else.
        hostView.postInvalidate();
    }
}
