/*
 * When the dialog is cancelled, tells the host to refresh.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class RefreshOnShowListener implements DialogBuilder.CancelListener {
	final FormatHost host;
	
	RefreshOnShowListener(FormatHost host) {
		this.host=host;
	}
	@Override public void onCancelled(DialogBuilder d) {
		host.refresh();	
	}
}
