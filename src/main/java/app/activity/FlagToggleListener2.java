package app.activity;

import android.view.View;
import android.widget.CheckBox;

final class FlagToggleListener2 implements View.OnClickListener {
	final int[] flags;

	FlagToggleListener2(int[] flags) {
		this.flags = flags;
	}

	@Override
	public void onClick(View v) {
		// The view must be a CheckBox. Its Integer tag is the bit set or cleared in flags[0], and
		// an untagged view does nothing.
		Integer value = (Integer) v.getTag();
		if (value != null) {
			int i = flags[0];
			if (((CheckBox) v).isChecked()) {
				i |= value;
			} else {
				i &= ~value;
			}
			flags[0] = i;
		}
	}
}
