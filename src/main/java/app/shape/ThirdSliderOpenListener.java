package app.shape;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Opens the third slider (type 2), anchored to the whole slider row so the popup is at least as
 * wide as that row.
 */
class ThirdSliderOpenListener implements View.OnClickListener {
    final WarpPanel.WarpOptionsPanel owner;
    final Context context;
    final LinearLayout layout;

    ThirdSliderOpenListener(WarpPanel.WarpOptionsPanel warpOptionsPanel, Context context, LinearLayout linearLayout) {
        this.owner = warpOptionsPanel;
        this.context = context;
        this.layout = linearLayout;
    }

    @Override
    public void onClick(View view) {
        owner.showSlider(context, layout, 2);
    }
}
