/*
 * Forwards every slider value to the tool, whether or not the user moved it. It supplies no custom
 * label and does nothing when tracking starts or stops.
 */
package app.activity;

import lib.ui.widget.LSlider;

final class SliderProgressListener implements LSlider.ChangeListener {
	final ToolHost2 tool;
	
	SliderProgressListener(ToolHost2 tool) {
		this.tool=tool;
	}
	@Override public void onValueChanged(LSlider seeker,int p,boolean fromUser) {
		tool.setValue(p);
	}
	@Override public String formatValue(int p) {
		return null;
	}
	@Override public void onStartTracking(LSlider seeker) {
	}
	@Override public void onStopTracking(LSlider seeker) {
	}
}
