package app.activity;

import android.widget.EditText;

import core.settings.SettingsStore;
import java.util.List;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class RotationInputListener implements DialogBuilder.ButtonClickListener {
	final ToolHost host;
	final EditText input;
	final List history;

	RotationInputListener(ToolHost host, EditText input, List history) {
		this.host = host;
		this.input = input;
		this.history = history;
	}

	@Override
	public void onButtonClick(DialogBuilder dialog, int which) {
		if (which == 0) {
			// Unreadable input reads as 0. The view gets the normalized angle, while the history
			// keeps the typed value, for example "370.0" for 370.
			float angle = WidgetFactory.readFloat(input, 0);
			host.getPhotoView().setRotationAngle(ToolHost.normalizeAngle(angle));
			SettingsStore.get().addHistory("Rotation.ManualAngle", history, "" + angle, 5);
		}
		dialog.dismissDialog();
	}
}
