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
		// All three slider values are written to the current entry, whichever slider moved.
		this$0.entries[this$0.current].setValues(this$0.sliderA.getProgress(), this$0.sliderB.getProgress(), this$0.sliderC.getProgress());
		if (this$0.enabledFlags[this$0.current][1]) {
			this$0.valueTable[this$0.current][1] = this$0.sliderB.getProgress();
			// Only when B is enabled for this entry. The status view is hidden exactly when B is
			// 100.
			this$0.statusView.setVisibility(this$0.valueTable[this$0.current][1] == 100 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public String formatValue(int progress) {
		// No formatted value text is supplied for these sliders.
		return null;
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onStopTracking(LSlider slider) {
	}
}
