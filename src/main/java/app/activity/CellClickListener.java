/*
 * Click handler for one preset cell: sets the photo view's size to the two values stored at its
 * index in the owner's presetSizes table.
 */
package app.activity;

import android.view.View;

class CellClickListener implements View.OnClickListener {
    final ResizeFitTool owner;
    final int index;

    CellClickListener(ResizeFitTool owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        ResizeFitTool resizeFitTool = owner;
        resizeFitTool.getPhotoView().setSize(resizeFitTool.presetSizes[index][0], resizeFitTool.presetSizes[index][1]);
    }
}
