/*
 * Reports the fixed index it was built with to the filter bar's listener when clicked.
 */
package app.activity;

import android.view.View;

class IndexClickListener4 implements View.OnClickListener {
    final ImageFilterBar owner;
    final int index;

    IndexClickListener4(ImageFilterBar owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no listener is set.
        if (this.owner.listener != null) {
            try {
                this.owner.listener.onSelected(this.index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
