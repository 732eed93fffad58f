package app.activity;

import android.view.View;

class ApplyClickListener2 implements View.OnClickListener {
    final ShapeToolView host;

    ApplyClickListener2(ShapeToolView qe) {
        host = qe;
    }

    @Override
    public void onClick(View view) {
        // Inverts the filter area, then refreshes the view for its current mode.
        host.controller.getPhotoView().setFilterInverted(!host.controller.getPhotoView().isFilterInverted());
        host.updateForMode();
    }
}
