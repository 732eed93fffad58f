/*
 * Link handler that ignores the tapped URL and only hides the first panel and shows the second;
 * the consent dialog uses it to swap the main panel for the partner list.
 */
package app.application;

import android.view.View;
import android.widget.LinearLayout;

import lib.ui.widget.WidgetFactory;

final class ViewSwitchLinkListener implements WidgetFactory.LinkListener {
    final LinearLayout first;
    final LinearLayout second;

    ViewSwitchLinkListener(LinearLayout first, LinearLayout second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onLink(String url) {
        this.first.setVisibility(View.GONE);
        this.second.setVisibility(View.VISIBLE);
    }
}
