/*
 * Sets a text element's outline size from a slider and reports each change to the edit listener
 * with the element's index; values are labelled as percent.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class SliderPercentListener3 implements LSlider.ChangeListener {
	final TextElement target;
	final EditPanels.EditListener updater;
	final int index;

	SliderPercentListener3(TextElement element, EditPanels.EditListener listener, int index) {
		target = element;
		updater = listener;
		this.index = index;
	}

	@Override
	public void onValueChanged(LSlider slider, int value, boolean fromUser) {
		target.setOutlineSize(value);
		// Listener errors are printed and swallowed, so later slider changes still apply.
		try {
			updater.onValueChangedAt(target, index);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public String formatValue(int value) {
		return value + "%";
	}

	@Override
	public void onStartTracking(LSlider slider) {
	}

	@Override
	public void onStopTracking(LSlider slider) {
	}
}
