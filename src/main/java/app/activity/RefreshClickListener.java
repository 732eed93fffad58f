/*
 * Refreshes the alpha adjust panel on click; the clicked view is ignored.
 */
package app.activity;

import android.view.View;

class RefreshClickListener
implements View.OnClickListener {
    final AlphaAdjustPanel view;

    RefreshClickListener(AlphaAdjustPanel alphaAdjustPanel) {
        this.view = alphaAdjustPanel;
    }

    @Override
    public void onClick(View view) {
        this.view.refresh();
    }
}
