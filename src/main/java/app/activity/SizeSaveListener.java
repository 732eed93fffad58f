/*
 * When the pixel tool's popup is dismissed, saves the photo view's current pixel brush and eraser
 * sizes under keys prefixed with the tool name, so each tool keeps its own sizes.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class SizeSaveListener implements PopupPanel.OnDismissListener {
	final PixelToolPanel option;

	@Override // lib.ui.widget.PopupPanel.OnDismissListener
	public void onDismiss(PopupPanel dialogBuilder) {
		core.settings.SettingsStore.getInstance().put(this.option.getToolName() + ".BrushSize", this.option.getPhotoView().getPixelBrushSize());
		core.settings.SettingsStore.getInstance().put(this.option.getToolName() + ".EraserSize", this.option.getPhotoView().getPixelEraserSize());
	}

	SizeSaveListener(PixelToolPanel outer) {
		this.option = outer;
	}
}
