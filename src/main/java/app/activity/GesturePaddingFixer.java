package app.activity;

import app.ads.AdPrefs;
import app.info.Logger;
import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;

/**
 * Runnable that adjusts bottom padding for Android Gesture Navigation.
 */
class GesturePaddingFixer implements Runnable {
    final EditorPanelView view;

    GesturePaddingFixer(EditorPanelView view) {
        this.view=view;
    }

    @Override
    public void run() {
        int padding=0;
        // No padding while the panel is expanded and AdPrefs reports enabled
        if(view.isPanelCollapsed()||!AdPrefs.adsEnabled(view.getContext())) {
            // With the 8dp floor below, a 4dp gesture bar ends up as 0, while a 48dp button bar is
            // kept.
            padding=WidgetFactory.getNavigationBarHeight(view.getContext());
            // Ignore if padding is too small (less than 8dp)
            if(padding<LocaleManager.dpToPx(view.getContext(),8)) {
                padding=0;
            }
        }
        // Only apply if padding differs from current
        if(padding!=view.getPaddingBottom()) {
            Logger.log(PhotoViewActivity.class,"Fix bottom padding for Gesture Navigation: "+padding);
            // Left, top and right padding are set to 0 rather than kept.
            view.setPadding(0,0,0,padding);
        }
    }
}
