/*
 * Click handler that selects the first tab button, deselects the second, disables one image
 * button, and hides the text input layout and the other image button.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.material.textfield.TextInputLayout;

class TabClickListener implements View.OnClickListener {
    final SettingsActivity activity;
    final Button tabButton;
    final Button tabButton2;
    final ImageButton imageButton;
    final TextInputLayout layout;
    final ImageButton imageButton2;
    TabClickListener(SettingsActivity a, Button b, Button b2, ImageButton ib, TextInputLayout l, ImageButton ib2) {
        activity=a; tabButton=b; tabButton2=b2; imageButton=ib; layout=l; imageButton2=ib2;
    }
    @Override
    public void onClick(View v) {
        tabButton.setSelected(true);
        tabButton2.setSelected(false);
        imageButton.setEnabled(false);
        // INVISIBLE, unlike GONE, keeps the hidden views' space in the layout, so the surrounding
        // views do not move.
        layout.setVisibility(View.INVISIBLE);
        imageButton2.setVisibility(View.INVISIBLE);
    }
}
