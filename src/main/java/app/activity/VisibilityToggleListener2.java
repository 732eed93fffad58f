/*
 * On click, hides the text while the checkbox is checked and shows it otherwise. INVISIBLE keeps
 * the text's layout space, so nearby views do not move.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class VisibilityToggleListener2 implements View.OnClickListener {
	final ObjectPanel owner;
	final TextView text;
	final CheckBox check;

	VisibilityToggleListener2(ObjectPanel objectPanel, TextView text, CheckBox check) {
		owner = objectPanel;
		this.text = text;
		this.check = check;
	}

	@Override
	public void onClick(View view) {
		text.setVisibility(check.isChecked() ? View.INVISIBLE : View.VISIBLE);
	}
}
