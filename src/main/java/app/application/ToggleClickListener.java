/*
 * Click handler that sets slot 1 of the consent dialog's shared array, then hides the main panel
 * and shows the non-personalized panel, without saving any consent.
 */
package app.application;

import android.view.View;
import android.widget.LinearLayout;

final class ToggleClickListener implements View.OnClickListener {
    final int[] flags;
    final LinearLayout first;
    final LinearLayout second;

    ToggleClickListener(int[] flags, LinearLayout first, LinearLayout second) {
        this.flags = flags;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        this.flags[1] = 1;
        this.first.setVisibility(View.GONE);
        this.second.setVisibility(View.VISIBLE);
    }
}
