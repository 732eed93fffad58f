/*
 * On click, resets the gradient angles of the owning TextOptionsPanel.
 */
package app.activity;

import android.view.View;

class RefreshClickListener3 implements View.OnClickListener {
    final TextOptionsPanel owner;

    RefreshClickListener3(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.resetGradientAngles();
    }
}
