/*
 * Each button gets its own listener that carries its index; a click marks that button selected and
 * sends the matching vertical value to both the style and the live preview.
 */
package app.activity;

import android.view.View;

/**
 * A vertical alignment button of the text panel; verticalValues is indexed like verticalButtons.
 */
class ItemSelectListener2 implements View.OnClickListener {
    final TextOptionsPanel panel;
    final int index;

    ItemSelectListener2(TextOptionsPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Clears every other button, so only the clicked one shows as selected.
        for (int i = 0; i < panel.verticalButtons.length; i++) {
            panel.verticalButtons[i].setSelected(i == index);
        }
        int align = panel.verticalValues[index];
        panel.style.setVerticalAlign(align);
        panel.preview.setVerticalAlign(align);
    }
}
