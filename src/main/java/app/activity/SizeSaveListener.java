package app.activity;

import lib.ui.widget.PopupPanel;

/**
 * Saves the current brush and eraser pixel sizes under this option's settings prefix each time the
 * popup is dismissed.
 */
class SizeSaveListener implements PopupPanel.OnDismissListener {
	final PaintOption option;

	@Override // lib.ui.widget.PopupPanel.OnDismissListener
	public void onDismiss(PopupPanel dialogBuilder) {
		core.settings.SettingsStore.getInstance().put(this.option.getSettingsPrefix() + ".BrushSize", this.option.getPaintView().getPixelBrushSize());
		core.settings.SettingsStore.getInstance().put(this.option.getSettingsPrefix() + ".EraserSize", this.option.getPaintView().getPixelEraserSize());
	}

	SizeSaveListener(PaintOption outer) {
		this.option = outer;
	}
}
