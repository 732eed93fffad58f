package app.activity;

import android.view.View;

/**
 * Binds a fixed position to a click, so each option asks the object panel to add a new object at
 * its own position.
 */
class OptionClickListener implements View.OnClickListener {
    final ObjectPanel owner;
    final int position;

    OptionClickListener(ObjectPanel owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    
    public void onClick(View v) {
        owner.addNewObject(position);
    }
}
