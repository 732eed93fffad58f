/*
 * A click listener that tells the object panel to edit its currently selected object.
 */
package app.activity;

import android.view.View;

class PanelClickDelegate implements View.OnClickListener {
    PanelClickDelegate(ObjectPanel objectPanel) {
        this.panel = objectPanel;
    }

    @Override
    public void onClick(View view) {
        this.panel.editSelectedObject();
    }

    final ObjectPanel panel;
}
