/*
 * Shows the share-target popup menu anchored at the clicked view. The activity, picker state and
 * views are kept in fields so the FontMenuSelectListener built from this listener can reach them.
 */
package app.activity;

import android.view.View;

final class FontMenuClickListener implements android.view.View.OnClickListener {
    final BaseActivity activity;
    final FontManager.PickerState state;
    final FontManager.Views views;

    FontMenuClickListener(BaseActivity activity, FontManager.PickerState state, FontManager.Views views) {
        this.activity = activity;
        this.state = state;
        this.views = views;
    }

    @Override
    public void onClick(View view) {
        ShareTargetPopup.showTargetMenu(this.activity, view, new FontMenuSelectListener(this));
    }
}
