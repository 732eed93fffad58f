/*
 * List handler that stores the picked value as the undo setting and refreshes the activity.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ValuePickListener implements DialogBuilder.ItemSelectListener {
    final SettingsActivity activity;
    final int[] values;
    final int index;
    ValuePickListener(SettingsActivity activity,int[] values,int index) {
        this.activity=activity;
        this.values=values;
        this.index=index;
    }
    @Override
    public void onItemSelected(DialogBuilder picker,int which) {
        picker.dismissDialog();
        AppSettings.setUndoEnabled(values[which]);
        activity.refreshValues();
        // The message dialog appears only for the list with index 0 and only when a row other than
        // the first is picked.
        if(index==0&&which>0) activity.showMessageDialog();
    }
}
