/*
 * Toggles the overlay's vertical flip, mirrors the new state in the clicked view's selection, and
 * asks for a redraw.
 */
package app.activity;

import android.view.View;

class FlipClickListener implements View.OnClickListener {
	final AlphaAdjustPanel this$0;

	FlipClickListener(AlphaAdjustPanel p) {
		this.this$0 = p;
	}

	@Override
	public void onClick(View v) {
		final boolean flip = !this$0.overlay.getFlipY();
		v.setSelected(flip);
		this$0.overlay.setFlipY(flip);
		// postInvalidate queues the redraw, which also works when called off the UI thread.
		this$0.overlay.postInvalidate();
	}
}
