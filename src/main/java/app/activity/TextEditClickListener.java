/*
 * Click listener that opens the name-format dialog on the settings activity, passing a
 * TextAppenderSink built from this listener, which holds the target EditText.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.NameFormatDialog;

class TextEditClickListener implements View.OnClickListener {
	final SettingsActivity activity;
	final EditText text;

	TextEditClickListener(SettingsActivity outer, EditText editText) {
		this.activity = outer;
		this.text = editText;
	}

	@Override // android.view.View.OnClickListener
	public void onClick(View clickView) {
		NameFormatDialog.show(this.activity, new TextAppenderSink(this));
	}
}
