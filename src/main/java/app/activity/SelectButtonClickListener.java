package app.activity;

import android.view.View;
import android.widget.ImageButton;

/**
 * Pattern button of the inline picker: stores its pattern in the state and moves the selection
 * mark from the previously active button to this one.
 */
final class SelectButtonClickListener implements View.OnClickListener {
    final EditPanels.SelectionState state;
    final String pattern;
    final ImageButton[] buttons;
    final int[] activeIndex;
    final int index;

    SelectButtonClickListener(EditPanels.SelectionState state, String pattern, ImageButton[] buttons, int[] activeIndex, int index) {
        this.state = state;
        this.pattern = pattern;
        this.buttons = buttons;
        this.activeIndex = activeIndex;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.buttons[this.activeIndex[0]].setSelected(false);
        this.activeIndex[0] = this.index;
        this.buttons[this.index].setSelected(true);
        this.state.setName(this.pattern);
    }
}
