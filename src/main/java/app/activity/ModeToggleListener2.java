/*
 * Keeps a toggle and a radio button in opposite states. When the toggle is checked, the radio is
 * unchecked, the first two text fields are disabled and the last two are enabled. Unchecking
 * reverses all of this.
 */
package app.activity;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputLayout;

class ModeToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    final PuzzleCropView owner;
    final RadioButton radio;
    final TextInputLayout layoutOne;
    final TextInputLayout layoutTwo;
    final TextInputLayout layoutThree;
    final TextInputLayout layoutFour;

    ModeToggleListener2(PuzzleCropView view, RadioButton radioButton, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, TextInputLayout textInputLayout3, TextInputLayout textInputLayout4) {
        this.owner = view;
        this.radio = radioButton;
        this.layoutOne = textInputLayout;
        this.layoutTwo = textInputLayout2;
        this.layoutThree = textInputLayout3;
        this.layoutFour = textInputLayout4;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Writing the opposite value keeps exactly one of the two choices checked after every
        // change.
        this.radio.setChecked(!isChecked);
        this.layoutOne.setEnabled(!isChecked);
        this.layoutTwo.setEnabled(!isChecked);
        this.layoutThree.setEnabled(isChecked);
        this.layoutFour.setEnabled(isChecked);
    }
}
