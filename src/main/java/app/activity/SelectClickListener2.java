/*
 * Click handler for one of two paired option buttons. It marks the first button selected and the
 * second unselected, and writes 1 into a one-element flags array shared with the caller.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;

class SelectClickListener2 implements View.OnClickListener {
    final MetadataTimeOption owner;
    final ImageButton firstButton;
    final ImageButton secondButton;
    final int[] flags;
    final Runnable action;

    SelectClickListener2(MetadataTimeOption owner, ImageButton firstButton, ImageButton secondButton, int[] flags, Runnable action) {
        this.owner = owner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.flags = flags;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        this.firstButton.setSelected(true);
        this.secondButton.setSelected(false);
        this.flags[0] = 1;
        // The action runs after the flag is written, so it already sees flags[0] == 1; the owner
        // reference is unused.
        this.action.run();
    }
}
