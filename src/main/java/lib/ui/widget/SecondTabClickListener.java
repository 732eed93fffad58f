/*
 * Click handler for the second tab button. It marks that button selected, unselects the first one
 * and tells the tab listener to show page 1.
 */
package lib.ui.widget;

import android.view.View;
import android.widget.ImageButton;

class SecondTabClickListener implements View.OnClickListener {
    final ColorPickerView host;
    final ImageButton firstButton;
    final ImageButton secondButton;
    final ColorPickerView.Listener tabListener;

    SecondTabClickListener(ColorPickerView host, ImageButton firstButton, ImageButton secondButton, ColorPickerView.Listener tabListener) {
        this.host = host;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        // The button states are updated before selectTab, matching the first tab's handler.
        firstButton.setSelected(false);
        secondButton.setSelected(true);
        tabListener.selectTab(1);
    }
}
