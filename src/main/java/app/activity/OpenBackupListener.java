/*
 * When clicked, starts BackupActivity from the panel's context.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

class OpenBackupListener implements View.OnClickListener {
	final TextOptionsPanel panel;
	
	OpenBackupListener(TextOptionsPanel panel) {
		this.panel=panel;
	}
	@Override public void onClick(View v) {
		Intent in=new Intent(panel.context,BackupActivity.class);
		panel.context.startActivity(in);	
	}
}
