/*
 * Applies the slider value as the text element's outline blur, then notifies the edit listener
 * with the tab index. The blur is set before the listener runs, so a listener failure is only
 * logged and does not undo it. Values display as plain integers.
 */
package app.activity;

import app.shape.TextElement;
import lib.ui.widget.LSlider;

final class SliderValueListener5 implements LSlider.ChangeListener {
	final TextElement sticker;
	final EditPanels.EditListener l;
	final int selectedTabIndex;

	SliderValueListener5(TextElement sticker, EditPanels.EditListener l, int selectedTabIndex) {
		this.sticker = sticker;
		this.l = l;
		this.selectedTabIndex = selectedTabIndex;
	}

	@Override
	public final void onValueChanged(LSlider slider, int progress, boolean byUser) {
		sticker.setOutlineBlur(progress);
		try {
			l.onValueChangedAt(sticker, selectedTabIndex);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public String formatValue(int progress) {
		return ""+progress;
	}

	@Override
	public void onStartTracking(LSlider slider) {

	}

	@Override
	public void onStopTracking(LSlider slider) {

	}
}
