/*
 * When the dialog is cancelled, finishes the activity and then starts the first intent in the
 * array if it is not null; other elements are ignored.
 */
package app.activity;

import android.content.Intent;

import lib.ui.widget.DialogBuilder;

class FinishAndLaunchListener implements DialogBuilder.CancelListener { 
	final BaseActivity act;
	final Intent[] intents;

	FinishAndLaunchListener(BaseActivity act, Intent[] intents) {
		this.act = act;
		this.intents = intents;
	}

	@Override
	public void onCancelled(DialogBuilder dlg) {

		act.finish();
		if (intents[0] != null) { 
			act.startActivity(intents[0]);
		}

	}
}
