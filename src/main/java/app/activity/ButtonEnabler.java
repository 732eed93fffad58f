/*
 * Enables every given button only when both the round value and the concave length of the shape
 * settings are positive; for example, a round value of 0 disables them all.
 */
package app.activity;

import android.widget.ImageButton;
import app.shape.PolygonShape;

class ButtonEnabler implements Runnable {
	final ControlsHost presenter;
	final PolygonShape settings;
	final ImageButton[] buttons;

	ButtonEnabler(ControlsHost presenter, PolygonShape settings, ImageButton[] buttons) {
		this.presenter = presenter;
		this.settings = settings;
		this.buttons = buttons;
	}

	@Override
	public void run() {
		boolean enabled = settings.getRound() > 0
				&& settings.getConcaveLength() > 0;
		for (ImageButton b : buttons) {
			b.setEnabled(enabled);
		}
	}
}
