/*
 * Selects the second of two buttons, marks the shared selection as -1 and then runs the callback.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;

class SelectionClickListener implements View.OnClickListener {
    final MetadataTimeOption owner;
    final ImageButton firstButton;
    final ImageButton secondButton;
    /**
     * A one-element array shared with the code that built this listener, so a write here is seen
     * there.
     */
    final int[] selection;
    final Runnable onSelect;

    SelectionClickListener(MetadataTimeOption owner, ImageButton firstButton, ImageButton secondButton, int[] selection, Runnable onSelect) {
        this.owner = owner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.selection = selection;
        this.onSelect = onSelect;
    }

    @Override
    public void onClick(View v) {
        this.firstButton.setSelected(false);
        this.secondButton.setSelected(true);
        // Set before the callback runs, so the callback already reads -1.
        this.selection[0] = -1;
        this.onSelect.run();
    }
}
