/*
 * Click handler that hides the first given panel and shows the second; the consent dialog uses it
 * to go back from the partner panel to the main panel.
 */
package app.application;

import android.view.View;
import android.widget.LinearLayout;

final class ShowFirstPanelListener implements View.OnClickListener {
    final LinearLayout first;
    final LinearLayout second;

    ShowFirstPanelListener(LinearLayout first, LinearLayout second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        this.first.setVisibility(View.GONE);
        this.second.setVisibility(View.VISIBLE);
    }
}
