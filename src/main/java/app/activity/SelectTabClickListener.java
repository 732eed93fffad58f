/*
 * Puts the settings screen into its second tab state. The first button is deselected, the second
 * is selected, the image button is enabled, and the text input and its clear button are shown.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputLayout;

class SelectTabClickListener implements View.OnClickListener {
    final ImageButton thirdButton;
    final Button secondButton;
    final TextInputLayout inputLayout;
    final Button firstButton;
    final SettingsActivity activity;
    final ImageButton clearButton;
    SelectTabClickListener(SettingsActivity settingsActivity, Button backButton, Button moreButton, ImageButton addButton, TextInputLayout inputLay, ImageButton clearBtn) {
        activity = settingsActivity;
        firstButton = backButton;
        secondButton = moreButton;
        thirdButton = addButton;
        inputLayout = inputLay;
        clearButton = clearBtn;
    }

    @Override
    public void onClick(View v) {
        // All states are set rather than toggled, so repeated clicks leave the same result.
        firstButton.setSelected(false);
        secondButton.setSelected(true);
        thirdButton.setEnabled(true);
        inputLayout.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
    }
}
