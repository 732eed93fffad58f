/*
 * Closes the dialog for any button; the button index is ignored.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DismissCallback implements DialogBuilder.ButtonClickListener {
	@Override
	public void onButtonClick(DialogBuilder dlg, int witch) {
		dlg.dismissDialog();
	}
}
