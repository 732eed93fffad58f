/*
 * Writes each slider value straight into the tool's offsetY field. Nothing is redrawn here, and
 * the formatting and tracking callbacks are left empty.
 */
package app.activity;

import lib.ui.widget.LSlider;

class  SliderValueListener4 implements LSlider.ChangeListener {
	final FitImageTool tool;
	
	SliderValueListener4(FitImageTool tool) {
		this.tool=tool;
	}
	@Override public void onValueChanged(LSlider s,int v,boolean fromUser) {
		tool.offsetY=v;
	}
	@Override public String formatValue(int v) {
		return null;
	}
	@Override public void onStartTracking(LSlider s) {
	}
	@Override public void onStopTracking(LSlider s) {
	}
}
