/*
 * Click handler that opens the object panel's object menu on every tap.
 */
package app.activity;

import android.view.View;

class DialogClickListener implements View.OnClickListener {
    final ObjectPanel owner;

    DialogClickListener(ObjectPanel objectPanel) {
        this.owner = objectPanel;
    }

    @Override
    public void onClick(View view) {
        this.owner.showObjectMenu();
    }
}
