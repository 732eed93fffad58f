/*
 * Click handler that toggles the preset list's checkable mode and keeps the toggle button's
 * selected state in step with it.
 */
package app.activity.dialogs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

class ToggleSelectListener implements View.OnClickListener {
    final PresetManager owner;
    final ImageButton button;
    final ListView listView;

    ToggleSelectListener(PresetManager owner,ImageButton imageButton, ListView listView) {
        this.owner = owner;
        this.button = imageButton;
        this.listView = listView;
    }

    @Override
    public void onClick(View selectButton) {
        // While checkable, ItemClickListener ignores item taps; ClearSelectionListener turns the
        // mode off again.
        boolean isSelected = !this.button.isSelected();
        ((PresetManager.PresetAdapter) this.listView.getAdapter()).setCheckable(isSelected);
        this.button.setSelected(isSelected);
    }
}
