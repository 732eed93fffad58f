/*
 * Opens an OptionDialog for the clone tool with a paint row (size, hardness, alpha) and an eraser
 * row read from the photo view, with no brush handle. BrushSettingsListener4 gets both row
 * objects.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class CloneBrushClickListener implements View.OnClickListener {
    final CloneToolView owner;
    final Context context;

    CloneBrushClickListener(CloneToolView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        OptionDialog.SliderValue paintRow = new OptionDialog.SliderValue(this.owner.getPhotoView().getCloneBrushSize(), this.owner.getPhotoView().getCloneBrushHardness(), this.owner.getPhotoView().getCloneBrushAlpha(), 142);
        OptionDialog.SliderValue eraseRow = new OptionDialog.SliderValue(this.owner.getPhotoView().getCloneEraserSize(), this.owner.getPhotoView().getCloneEraserHardness(), -1, 144);
        // Clone mode 2 opens on the eraser row at index 1; every other mode opens on the paint
        // row.
        int initialIndex = 1;
        if (this.owner.getPhotoView().getCloneMode() != 2) {
            initialIndex = 0;
        }
        new OptionDialog(this.context, this.owner.getPhotoView().getScale(), new OptionDialog.SliderValue[]{paintRow, eraseRow}, initialIndex, null, false, new BrushSettingsListener4(this, paintRow, eraseRow));
    }
}
