/*
 * Click handler tied to one position in a drawing panel: a click sets the drawing mode to the tool
 * id at that position, then refreshes the panel's tool state.
 */
package app.activity;

import android.view.View;

class DrawingModeClickListener implements View.OnClickListener {
    final DrawingPanel host;
    final int index;

    DrawingModeClickListener(DrawingPanel panel, int position) {
        host = panel;
        index = position;
    }

    @Override
    public void onClick(View view) {
        host.getPhotoView().setDrawingMode(host.toolIds[index]);
        host.updateToolState();
    }
}
