/*
 * On tab change in the font manager's views, clears the keyword field and its focus, then shows or
 * hides the keyword views.
 */
package app.activity;

import android.view.View;
import android.widget.LinearLayout;

import lib.ui.widget.LTabBar;

final class TabSelectionListener2 implements LTabBar.TabListener {
    final LinearLayout keywordViews;
    final FontManager.Views views;

    TabSelectionListener2(FontManager.Views views, LinearLayout linearLayout) {
        this.views = views;
        this.keywordViews = linearLayout;
    }

    @Override
    public void onTabSelected(int i, String str) {
        // Clearing runs on every tab selection, so switching back to tab 1 starts with an empty
        // keyword, while reselecting a tab leaves it as it is.
        this.views.keywordView.setText("");
        this.views.keywordView.clearFocus();
        // The keyword views show only on tab 1.
        this.keywordViews.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabReselected(int i, String str) {
    }
}
