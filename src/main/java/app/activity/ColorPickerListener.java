/*
 * Links a gradient color picker to a text element's outline color. While picking, the popup is
 * hidden and the edit listener gets a slider event; when picking ends, the listener is told it is
 * done and the popup returns. Each change sets the outline and reports the element with its index.
 */
package app.activity;

import app.shape.GradientSpec;
import app.shape.TextElement;
import lib.ui.widget.LGraphicColorView;
import lib.ui.widget.PopupPanel;

final class ColorPickerListener implements LGraphicColorView.Listener {
	final PopupPanel dialog;
	final EditPanels.EditListener updater;
	final LGraphicColorView colorView;
	final TextElement target;
	final int index;

	ColorPickerListener(PopupPanel popupView, EditPanels.EditListener listener, LGraphicColorView view, TextElement element, int index) {
		dialog = popupView;
		updater = listener;
		colorView = view;
		target = element;
		this.index = index;
	}

	@Override
	public void onPickStart(LGraphicColorView view) {
		dialog.hide();
		updater.onSliderEvent(colorView);
	}

	@Override
	public void onPickEnd(LGraphicColorView view) {
		updater.onDone();
		dialog.show();
	}

	@Override
	public void onColorChanged(LGraphicColorView view, GradientSpec gradientSpec) {
		target.setOutlineColor(gradientSpec);
		// Listener errors are printed and swallowed, so the picker keeps running.
		try {
			updater.onValueChangedAt(target, index);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
