/*
 * Reapplies the resize tool's options to the page during every text change; the before and after
 * callbacks do nothing.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
	final ResizeTool this$0;
	final ToolPage option;

	TextChangeWatcher(ResizeTool rm, ToolPage o) {
		this$0 = rm;
		option = o;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on every keystroke, so a partly typed value is applied as well.
		this$0.applyOptions(option);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
