/*
 * Button handler that dismisses the dialog whatever button index it receives, leaving any
 * follow-up to other code.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class CloseDialogListener2 implements DialogBuilder.ButtonClickListener {
	final LegacyFolderPickerToggleListener toggleListener;
	
	CloseDialogListener2(LegacyFolderPickerToggleListener toggleListener) {
		this.toggleListener=toggleListener;
	}
	@Override public void onButtonClick(DialogBuilder b,int index) {
		b.dismissDialog();
	}
}
