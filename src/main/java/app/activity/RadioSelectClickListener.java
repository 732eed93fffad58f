/*
 * Handles a tap on one sampling choice. It dismisses the dialog, stores this choice's index on the
 * load info, posts the info to the controller, and selects the sampling mode from the checked
 * radio button.
 */
package app.activity;

import android.view.View;
import android.widget.RadioGroup;

import app.photo.info.PhotoBitmapLoadInfo;
import lib.ui.widget.DialogBuilder;

class RadioSelectClickListener implements View.OnClickListener {
    final PhotoLoadController owner;
    final DialogBuilder dialog;
    final PhotoBitmapLoadInfo item;
    final int index;
    /**
     * Passed unchanged to postPhoto.
     */
    final boolean flag;
    final RadioGroup radioGroup;

    RadioSelectClickListener(PhotoLoadController controller, DialogBuilder dialogBuilder, PhotoBitmapLoadInfo loadInfo, int i, boolean enabled, RadioGroup radioGroup) {
        this.owner = controller;
        this.dialog = dialogBuilder;
        this.item = loadInfo;
        this.index = i;
        this.flag = enabled;
        this.radioGroup = radioGroup;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismissDialog();
        // The selection is set on the item before postPhoto gets that item.
        this.item.setSampleIndex(this.index);
        this.owner.postPhoto(this.item, this.flag);
        // An id of 102 gives mode 2. When no button is checked, the id is -1 and the mode passed
        // is -101.
        int id = this.radioGroup.getCheckedRadioButtonId();
        // radio button ids start at 100
        this.owner.selectSamplingMode(id - 100);
    }
}
