/*
 * Opens an OptionDialog for the cutout brush, holding two sliders seeded from the photo view's
 * current plus and minus brush sizes.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class CutoutBrushClickListener implements View.OnClickListener {
    final CutoutEditor owner;
    final Context context;

    CutoutBrushClickListener(final CutoutEditor editor, final Context context) {
        this.owner = editor;
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        // spcl is 1 only when the cutout mode is 3, and 0 otherwise.
        int spcl = 0;
        if(owner.getPhotoView().getCutoutMode() == 3)
            spcl = 1;

        final OptionDialog.SliderValue sv = new OptionDialog.SliderValue(owner.getPhotoView()
                .getCutoutPlusBrushSize(), -1, -1, 142);
        final OptionDialog.SliderValue sv2 = new OptionDialog.SliderValue(owner.getPhotoView()
                .getCutoutMinusBrushSize(), -1, -1, 144);

        // The same two SliderValue objects go both to the dialog and to BrushSettingsListener2, so
        // both work on the same instances.
        new OptionDialog(context, owner.getPhotoView().getScale(),
                new OptionDialog.SliderValue[]{sv, sv2}, spcl, owner.getPhotoView().getBrushHandle(),
                false, new BrushSettingsListener2(this, sv, sv2));
    }
}
