/*
 * Sets the warp button text to localized string 86 when the host style's warp is non-empty,
 * otherwise to string 85.
 */
package app.activity;

import app.language.LocaleManager;
import app.shape.EditableItem;
import app.shape.ShapeAction;

class MenuTextUpdater extends ShapeAction {
	final ActionClickListener owner;

	MenuTextUpdater(ActionClickListener listener) {
		owner = listener;
	}

	@Override
	public void apply(EditableItem item) {
		owner.host.warpButton.setText(LocaleManager.getString2(owner.host.context, !owner.host.style.getWarp().isEmpty() ? 86 : 85));
	}
}
