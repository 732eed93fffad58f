/*
 * On any dialog button, dismisses the dialog and posts the load info with the flag. It then passes
 * the checked radio button's id, offset down by 100, to the controller as the sampling mode.
 */
package app.activity;

import android.widget.RadioGroup;

import app.photo.info.PhotoBitmapLoadInfo;
import lib.ui.widget.DialogBuilder;

class RadioConfirmListener implements DialogBuilder.ButtonClickListener {
    final PhotoLoadController owner;
    final PhotoBitmapLoadInfo item;
    final boolean flag;
    final RadioGroup radioGroup;

    RadioConfirmListener(PhotoLoadController controller, PhotoBitmapLoadInfo loadInfo, boolean enabled, RadioGroup radioGroup) {
        this.owner = controller;
        this.item = loadInfo;
        this.flag = enabled;
        this.radioGroup = radioGroup;
    }

    @Override // lib.ui.widget.DialogBuilder.ButtonClickListener
    public void onButtonClick(DialogBuilder dialog, int i) {
        dialog.dismissDialog();
        this.owner.postPhoto(this.item, this.flag);
        // When nothing is checked, getCheckedRadioButtonId returns -1, so the mode passed is -101.
        int id = this.radioGroup.getCheckedRadioButtonId();
        // radio button ids start at 100
        this.owner.selectSamplingMode(id - 100);
    }
}
