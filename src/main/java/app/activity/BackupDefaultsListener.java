package app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class BackupDefaultsListener implements View.OnClickListener {
	final Context context;

	BackupDefaultsListener(Context context) {
		this.context = context;
	}

	@Override public void onClick(View v) {
		// Starts the backup screen, as the backup button of the other preset lists does.
		context.startActivity(new Intent(context, BackupActivity.class));
	}
}
