/*
 * Toggles a button whose Integer tag is its index, keeping the picked tags in a shared list.
 * Picking a new button when the list already holds zoomPresets.length entries first drops the most
 * recently added tag and unselects its button. maxValues[0] keeps the largest indexes value picked
 * so far and refreshes the label through percentFormat; unselecting never lowers it.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

class SelectionClickListener2 implements View.OnClickListener {
    final ZoomToolbar owner;
    final ArrayList selected;
    final Button[] buttons;
    final int[] indexes;
    final int[] maxValues;
    final Button label;

    SelectionClickListener2(
            ZoomToolbar owner,
            ArrayList selected,
            Button[] buttons,
            int[] indexes,
            int[] maxValues,
            Button label) {
        this.owner = owner;
        this.selected = selected;
        this.buttons = buttons;
        this.indexes = indexes;
        this.maxValues = maxValues;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        Integer key = (Integer) view.getTag();
        if (key == null) {
            return;
        }
        if (view.isSelected()) {
            // key is an Integer, so this removes that value from the list, not the element at that
            // index.
            selected.remove(key);
            view.setSelected(false);
            return;
        }

        int count = selected.size();
        if (count >= owner.zoomPresets.length) {
            int lastIndex = count - 1;
            int replaced = (Integer) selected.get(lastIndex);
            selected.remove(lastIndex);
            buttons[replaced].setSelected(false);
        }
        selected.add(key);
        view.setSelected(true);
        int value = indexes[key];
        if (value > maxValues[0]) {
            maxValues[0] = value;
            owner.percentFormat.put("percent", maxValues[0] + "");
            label.setText(owner.percentFormat.render());
        }
    }
}
