/*
 * Click handler that asks the owning TextOptionsPanel to add a preset each time the bound view is
 * tapped.
 */
package app.activity;

import android.view.View;

class ActionClickListener5 implements View.OnClickListener {
    final TextOptionsPanel owner;

    ActionClickListener5(TextOptionsPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.addPreset();
    }
}
