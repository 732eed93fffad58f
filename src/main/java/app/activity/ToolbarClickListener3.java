/*
 * Click handler that asks the object panel to show its delete confirmation; it deletes nothing
 * itself.
 */
package app.activity;

import android.view.View;

class ToolbarClickListener3 implements View.OnClickListener {
    final ObjectPanel panel;

    ToolbarClickListener3(ObjectPanel objectPanel) {
        this.panel = objectPanel;
    }

    @Override
    public void onClick(View view) {
        this.panel.showDeleteConfirm();
    }
}
