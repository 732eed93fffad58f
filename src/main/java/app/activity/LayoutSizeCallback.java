/*
 * Resizes the shape preview to full width and a height that depends on screen density, then asks
 * it to redraw.
 */
package app.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.language.LocaleManager;
import app.security.FileUtils;
import lib.ui.widget.DialogBuilder;

class LayoutSizeCallback implements DialogBuilder.ActionCallback {
    final ShapeStyleDialog owner;
    final Context context;
    final ShapeView view;

    LayoutSizeCallback(ShapeStyleDialog owner, Context context, ShapeView view) {
        this.owner = owner;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onAction() {
        ViewGroup.LayoutParams lp;
        int dp;
        int density = FileUtils.getDensityBucket(context);
        // Density buckets below 2 get a height of 100 dp and buckets of 2 or more get 160 dp.
        // dpToPx then converts the dp value to pixels for the current screen.
        if (density < 2) {
            dp = 100;
        } else {
            dp = 160;
        }
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, dp));
        view.setLayoutParams(lp);
        view.requestRedraw();
    }
}
