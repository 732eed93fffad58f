/*
 * Selects one alignment option: every align button is deselected except the one at the stored
 * index, and the matching alignValues entry is set on both the panel's style and its preview.
 */
package app.activity;

import android.view.View;

class IndexClickListener3 implements View.OnClickListener {
    final TextOptionsPanel panel;
    final int index;

    IndexClickListener3(TextOptionsPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        int i=0;
        while (i<this.panel.alignButtons.length) {
            this.panel.alignButtons[i].setSelected(i==this.index);
            i++;
        }
        int align = this.panel.alignValues[this.index];
        this.panel.style.setAlign(align);
        this.panel.preview.setAlign(align);
    }
}
