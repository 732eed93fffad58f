/*
 * Keeps a dependent check box usable only while the main box is unchecked, and shows a short toast
 * each time the main box becomes checked.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import app.language.LocaleManager;
import lib.ui.widget.ToastUtils;

class CheckBoxToggleListener implements View.OnClickListener {
    final CloneToolView owner;
    final CheckBox checkBox;
    final CheckBox dependentCheckBox;
    final Context context;

    CheckBoxToggleListener(CloneToolView cloneToolView, CheckBox checkBox, CheckBox checkBox2, Context context) {
        this.owner = cloneToolView;
        this.checkBox = checkBox;
        this.dependentCheckBox = checkBox2;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The click has already toggled the box, so this reads its new state; unchecking
        // re-enables the dependent box and shows no toast.
        boolean checked = this.checkBox.isChecked();
        this.dependentCheckBox.setEnabled(!checked);
        if (checked) {
            ToastUtils.showShort(this.context, LocaleManager.getString2(this.context, 557));
        }
    }
}
