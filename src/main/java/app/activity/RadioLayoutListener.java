/*
 * Keeps two radio buttons mutually exclusive by hand and switches which pair of text input layouts
 * can be edited.
 */
package app.activity;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputLayout;

class RadioLayoutListener implements CompoundButton.OnCheckedChangeListener {
    final PuzzleCropView owner;
    final RadioButton radioButton;
    final TextInputLayout firstLayout;
    final TextInputLayout secondLayout;
    final TextInputLayout thirdLayout;
    final TextInputLayout fourthLayout;

    RadioLayoutListener(PuzzleCropView puzzleCropView, RadioButton button, TextInputLayout layout, TextInputLayout layout1, TextInputLayout layout2, TextInputLayout layout3) {
        this.owner = puzzleCropView;
        this.radioButton = button;
        this.firstLayout = layout;
        this.secondLayout = layout1;
        this.thirdLayout = layout2;
        this.fourthLayout = layout3;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean percent) {
        this.radioButton.setChecked(!percent);
        this.firstLayout.setEnabled(percent);
        this.secondLayout.setEnabled(percent);
        this.thirdLayout.setEnabled(!percent);
        this.fourthLayout.setEnabled(!percent);
    }
}
