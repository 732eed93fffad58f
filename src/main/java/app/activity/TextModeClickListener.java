package app.activity;

import android.content.Context;
import android.view.View;

/**
 * The A/S/B mode button of the filter header: switches to the next mode the filter offers
 * (option bits 1, 2 and 4 for modes 1, 2 and 3).
 */
class TextModeClickListener implements View.OnClickListener {
    final ShapeToolView owner;
    final Context context;

    TextModeClickListener(ShapeToolView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int mode = owner.controller.getPhotoView().getFilterMode();
        for (int i = 0; i < 3; i++) {
            mode = mode % 3 + 1;
            if ((owner.options & (1 << (mode - 1))) != 0) {
                break;
            }
        }
        owner.shapeMode = mode;
        owner.controller.getPhotoView().setFilterMode(mode);
        if (mode == 2) {
            owner.setFilterShapeObject(false);
        }
        owner.setBrushLayoutVisible(false);
        owner.updateForMode();
    }
}
