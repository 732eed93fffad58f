/*
 * Click handler that resets the text panel's inner shadow settings by calling resetInnerShadow on
 * its owner.
 */
package app.activity;

import android.view.View;

class RefreshClickListener6 implements View.OnClickListener {
    final TextOptionsPanel owner;

    RefreshClickListener6(TextOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.resetInnerShadow();
    }
}
