/*
 * Click handler that opens the text options panel's preset chooser.
 */
package app.activity;

import android.view.View;

class PanelClickListener2 implements View.OnClickListener {
    final TextOptionsPanel owner;
    PanelClickListener2(TextOptionsPanel owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        owner.showPresetChooser();
    }
}
