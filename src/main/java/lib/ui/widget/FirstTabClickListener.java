/*
 * Click handler for the first tab button. It marks that button selected, unselects the second one
 * and tells the tab listener to show page 0.
 */
package lib.ui.widget;

import android.view.View;
import android.widget.ImageButton;

class FirstTabClickListener implements View.OnClickListener {
    final ColorPickerView host;
    final ImageButton firstButton;
    final ImageButton secondButton;
    final ColorPickerView.Listener tabListener;

    FirstTabClickListener(ColorPickerView host, ImageButton firstButton, ImageButton secondButton, ColorPickerView.Listener tabListener) {
        this.host = host;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        // The selected flags are set before selectTab, so both buttons show the new tab when the
        // page switches.
        firstButton.setSelected(true);
        secondButton.setSelected(false);
        tabListener.selectTab(0);
    }
}
