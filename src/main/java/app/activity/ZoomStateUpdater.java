package app.activity;

import android.view.View;
import android.widget.Button;

class ZoomStateUpdater implements Runnable {
	final ButtonsClickListener holder;

	ZoomStateUpdater(ButtonsClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// `buttons` must be at least as long as `zoomPresets`. The percentFormat is shared, so its
		// argument is set right before each `render`.
		for (int i = 0; i < holder.owner.zoomPresets.length; i++) {
			int percentage = holder.owner.zoomPresets[i];
			holder.owner.percentFormat.put("percent", "" + percentage);
			Button button = holder.buttons[i];
			button.setText(holder.owner.percentFormat.render());
			// A percentage of 0 or less hides its button.
			button.setVisibility(percentage > 0 ? View.VISIBLE : View.GONE);
		}
		// The slider works in whole percent; a scale of 1.5 maps to 150, with fractions truncated.
		holder.slider.setRange(
				(int) (holder.owner.photoView.getMinScale() * 100.0f),
				(int) (holder.owner.photoView.getMaxScale() * 100.0f));
		holder.slider.setProgress((int) (holder.owner.photoView.getScale() * 100.0f));
	}
}
