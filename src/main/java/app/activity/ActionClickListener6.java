/*
 * On click, passes the held LayerView to its listener's onAttach, logging any exception instead of
 * propagating it.
 */
package app.activity;

import android.view.View;

class ActionClickListener6 implements View.OnClickListener {
	final LayerView holder;

	ActionClickListener6(LayerView holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		try {
			holder.listener.onAttach(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
