/*
 * On click, copies the checkbox's checked state into the selection state. CompoundButton has
 * already toggled itself when onClick runs, so the new state is passed.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener2 implements View.OnClickListener {
    final CheckBox checkBox;
    final EditPanels.SelectionState listener;
    CheckBoxClickListener2(EditPanels.SelectionState selectionState, CheckBox checkBox1) {
        listener = selectionState;
        checkBox = checkBox1;
    }

    @Override
    public void onClick(View v) {
        listener.setChecked(checkBox.isChecked());
    }
}
