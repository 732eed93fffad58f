/*
 * Back-key handler for the consent dialog. If either side panel is showing, it hides that panel,
 * shows the main panel and reports the key as consumed; otherwise it returns false so the dialog
 * handles back itself. ConsentManager passes the partner panel as first, the main panel as second
 * and the non-personalized panel as third.
 */
package app.application;

import android.view.View;
import android.widget.LinearLayout;

import lib.ui.widget.DialogBuilder;

final class BackPressHandler implements DialogBuilder.BackPressListener {
    final LinearLayout first;
    final LinearLayout second;
    final LinearLayout third;

    BackPressHandler(LinearLayout first, LinearLayout second, LinearLayout third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean handleBackPress() {
        if (this.first.getVisibility() == View.VISIBLE) {
            this.first.setVisibility(View.GONE);
            this.second.setVisibility(View.VISIBLE);
            return true;
        }
        if (this.third.getVisibility() == View.VISIBLE) {
            this.third.setVisibility(View.GONE);
            this.second.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
