/*
 * Click listener that passes its stored selection array, button, value array, button group and
 * item list to ZoomToolbar.showZoomPicker on every click. The listener keeps no state of its own
 * beyond these references.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

class ButtonGroupClickListener implements View.OnClickListener {
    final ZoomToolbar panel;
    final int[] selection;
    final Button button;
    final int[] values;
    final Button[] buttons;
    final ArrayList items;

    ButtonGroupClickListener(ZoomToolbar panel, int[] selection, Button button, int[] values, Button[] buttons, ArrayList items) {
        this.panel = panel;
        this.selection = selection;
        this.button = button;
        this.values = values;
        this.buttons = buttons;
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        this.panel.showZoomPicker(this.selection, this.button, this.values, this.buttons, this.items);
    }
}
