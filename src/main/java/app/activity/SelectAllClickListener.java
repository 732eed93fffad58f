/*
 * Toggles edit mode on a ratio list and mirrors that mode in the button's selected state.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

final class SelectAllClickListener implements View.OnClickListener {
    final ImageButton button;
    final ListView list;

    SelectAllClickListener(ImageButton button, ListView list) {
        this.button = button;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // The new mode is the inverse of the button's current selected state.
        boolean selected = !this.button.isSelected();
        ((RatioPreset.RatioEditAdapter) this.list.getAdapter()).setEditable(selected);
        this.button.setSelected(selected);
    }
}
