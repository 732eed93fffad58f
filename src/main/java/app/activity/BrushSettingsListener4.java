/*
 * When a slider handle is selected, copies brush size, hardness and alpha and eraser size and
 * hardness into the clone tool's photo view, and saves each one in settings. It then asks the view
 * to redraw.
 */
package app.activity;

class BrushSettingsListener4 implements app.activity.OptionDialog.SliderListener {
	final CloneBrushClickListener owner;
	final OptionDialog.SliderValue brushSettings;
	final OptionDialog.SliderValue eraserSettings;
	BrushSettingsListener4(CloneBrushClickListener owner, OptionDialog.SliderValue brushSettings, OptionDialog.SliderValue eraserSettings) { this.owner = owner; this.brushSettings = brushSettings; this.eraserSettings = eraserSettings; }

	@Override
	public void onHandleSelected(int which) {
		this.owner.owner.getPhotoView().setCloneBrushSize(brushSettings.size);
		// Keys are prefixed with the tool name, as in "<toolName>.BrushSize", so each tool keeps
		// its own stored values.
		core.settings.SettingsStore.getInstance().putInt(owner.owner.getToolName()+".BrushSize", brushSettings.size);
		this.owner.owner.getPhotoView().setCloneEraserSize(eraserSettings.size);
		core.settings.SettingsStore.getInstance().putInt(owner.owner.getToolName()+".EraserSize", eraserSettings.size);
		this.owner.owner.getPhotoView().setCloneBrushHardness(brushSettings.hardness);
		core.settings.SettingsStore.getInstance().putInt(owner.owner.getToolName()+".BrushHardness", brushSettings.hardness);
		this.owner.owner.getPhotoView().setCloneEraserHardness(eraserSettings.hardness);
		core.settings.SettingsStore.getInstance().putInt(owner.owner.getToolName()+".EraserHardness", eraserSettings.hardness);
		this.owner.owner.getPhotoView().setCloneBrushAlpha(brushSettings.opacity);
		core.settings.SettingsStore.getInstance().putInt(owner.owner.getToolName()+".BrushAlpha", brushSettings.opacity);
		// postInvalidate only schedules the redraw, so the view repaints once after all setters
		// have run.
		this.owner.owner.getPhotoView().postInvalidate();
	}

	/**
	 * Reset is a no-op here; values change only through handle selection.
	 */
	@Override
	public void onReset() { }

}
