/*
 * Radio click handler that shows one of three layouts, depending on which radio is checked:
 * firstRadio is tested before secondRadio, and the last case covers neither. Visibility 0 is
 * View.VISIBLE and 8 is View.GONE, and each of the five panels is visible in exactly one case.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

class ModeRadioClickListener implements View.OnClickListener {
    final ModeOptionsPanel owner;
    final LinearLayout firstPanel;
    final LinearLayout secondPanel;
    final LinearLayout thirdPanel;
    final LinearLayout fourthPanel;
    final LinearLayout fifthPanel;
    final Context context;
    final RadioButton firstRadio;
    final Button firstButton;
    final RadioButton secondRadio;

    ModeRadioClickListener(ModeOptionsPanel owner, RadioButton radioButton, Button button, Context context, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, RadioButton radioButton2) {
        this.owner = owner;
        this.firstRadio = radioButton;
        this.firstButton = button;
        this.context = context;
        this.firstPanel = linearLayout;
        this.secondPanel = linearLayout2;
        this.thirdPanel = linearLayout3;
        this.fourthPanel = linearLayout4;
        this.fifthPanel = linearLayout5;
        this.secondRadio = radioButton2;
    }

    @Override
    public void onClick(View v) {
        // First radio: the button and the first and third panels are shown, and the options are
        // refreshed into firstPanel with false.
        if (this.firstRadio.isChecked()) {
            this.firstButton.setVisibility(0);
            this.owner.refreshOptions(this.context, false, this.firstButton, this.firstPanel);
            this.firstPanel.setVisibility(0);
            this.secondPanel.setVisibility(8);
            this.thirdPanel.setVisibility(0);
            this.fourthPanel.setVisibility(8);
            this.fifthPanel.setVisibility(8);
        } else if (this.secondRadio.isChecked()) {
            this.firstButton.setVisibility(8);
            this.firstPanel.setVisibility(8);
            this.secondPanel.setVisibility(0);
            this.thirdPanel.setVisibility(8);
            this.fourthPanel.setVisibility(0);
            this.fifthPanel.setVisibility(8);
        } else {
            // Neither radio: the button and fifth panel are shown, and the options are refreshed
            // with true into firstPanel, which stays hidden.
            this.firstButton.setVisibility(0);
            this.owner.refreshOptions(this.context, true, this.firstButton, this.firstPanel);
            this.firstPanel.setVisibility(8);
            this.secondPanel.setVisibility(8);
            this.thirdPanel.setVisibility(8);
            this.fourthPanel.setVisibility(8);
            this.fifthPanel.setVisibility(0);
        }
    }
}
