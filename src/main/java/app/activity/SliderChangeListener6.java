/*
 * Reacts to slider changes by pushing the size, hardness and opacity values to the selected
 * preview. Only when hardness is enabled for the selected entry does it store the hardness value
 * and update the notice.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LSlider;

class SliderChangeListener6 implements LSlider.ChangeListener {
	final OptionDialog this$0;

	SliderChangeListener6(OptionDialog this$0) {
		this.this$0 = this$0;
	}

	@Override
	public void onValueChanged(LSlider slider, int progress, boolean byUser) {
		this$0.previews[this$0.selectedIndex].applyParameters(this$0.sizeSlider.getProgress(), this$0.hardnessSlider.getProgress(), this$0.opacitySlider.getProgress());
		if (this$0.enabled[this$0.selectedIndex][1]) {
			this$0.values[this$0.selectedIndex][1] = this$0.hardnessSlider.getProgress();
			// The notice hides only at exactly 100: a hardness of 100 hides it, 99 shows it.
			this$0.hardnessNotice.setVisibility(this$0.values[this$0.selectedIndex][1] == 100 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public String formatValue(int progress) {
		return null;
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onStopTracking(LSlider slider) {
	}
}
