package app.activity;

import app.activity.dialogs.SliderDialog;
import core.filter.param.IntParameter;

class FilterSeekBarBinder implements SliderDialog.Source {
	final FilterClickListener3 listener;

	FilterSeekBarBinder(FilterClickListener3 listener) {
		this.listener = listener;
	}

	@Override
	public int getMin() {
		return listener.owner.slider.getMin();
	}

	@Override
	public int getValue() {
		return listener.owner.slider.getProgress();
	}

	@Override
	public int getMax() {
		return listener.owner.slider.getMax();
	}

	@Override
	public String formatParameter(int value) {
		IntParameter p = (IntParameter) listener.owner.getFilterParameter();
		// With no current parameter, formatting gives null and getParameterValue gives 0.
		return p != null ? p.formatValue(value):null;
	}

	@Override
	public int getParameterValue() {
		IntParameter p = (IntParameter) listener.owner.getFilterParameter();
		return p != null ? p.getValue():0;
	}

	@Override
	public void setProgress(int value) {
		// The slider takes the new position first; applySliderValue runs only after that.
		listener.owner.slider.setProgress(value);
		listener.owner.applySliderValue();
	}
}
