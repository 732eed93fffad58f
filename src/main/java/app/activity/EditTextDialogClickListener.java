/*
 * Click listener that opens the name-format dialog, passing a ParamBridge built from this
 * listener, which holds the rename option, context and EditText.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.NameFormatDialog;

class EditTextDialogClickListener implements View.OnClickListener {
	final RenameOption option;
	final Context context;
	final EditText text;

	EditTextDialogClickListener(RenameOption outer, Context context, EditText editText) {
		this.option = outer;
		this.context = context;
		this.text = editText;
	}

	@Override // android.view.View.OnClickListener
	public void onClick(View clickView) {
		// The context must be a BaseActivity, or the cast throws.
		NameFormatDialog.show((BaseActivity) this.context, new ParamBridge(this));
	}
}
