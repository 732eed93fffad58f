/*
 * Click handler for the preset items. A click on a view with a String tag selects that item alone
 * and passes the tag to the listener.
 */
package lib.ui.widget;

import android.view.View;

import java.util.ArrayList;

class PresetItemClickListener implements View.OnClickListener {
    final ColorPickerView videoView;
    final ArrayList items;
    final ColorPickerView.Listener listener;

    PresetItemClickListener(ColorPickerView videoView, ArrayList items, ColorPickerView.Listener listener) {
        this.videoView = videoView;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Object color;
        color = v.getTag();
        // Views without a String tag are ignored, and the selection is left as it was.
        if (color == null || !(color instanceof String)) {
            return;
        }

        int index = 0;

        ColorPickerView.Item item;
        int size = items.size();
        // Items are compared by identity with the clicked view, so exactly that item ends up
        // selected and every other one is unselected.
        for (; index < size; index++) {
            item = (ColorPickerView.Item) items.get(index);
            item.setSelected(item == v);
        }

        listener.onPresetSelected((String) color);
    }
}
