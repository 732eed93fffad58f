/*
 * Color choice for the resize-fit background. While shown, it turns on the photo view's color
 * picker and registers itself on the editor. Each change repaints the view, updates the color
 * button and stores the value.
 */
package app.activity;

class FitBackgroundColorItem extends lib.ui.widget.RangeBase {
	final ResizeFitTool editor;
	final int initialColor;
	
	FitBackgroundColorItem(ResizeFitTool editor,int initialColor) {
		this.editor=editor;
		this.initialColor=initialColor;
	}
	@Override public int getInitialColor() {
		return (initialColor);
	}
	@Override public void onShow() {
		super.onShow();
		editor.getPhotoView().setColorPickerEnabled(true,false);
		editor.colorPicker=this;
	}
	@Override public void onDismiss() {
		// Unregisters before disabling the picker, reversing the order used in onShow.
		editor.colorPicker=null;
		editor.getPhotoView().setColorPickerEnabled(false,false);
		super.onDismiss();
	}
	@Override public void onColorChanged(int argb) {
		editor.getPhotoView().setResizeFitBackgroundColor(argb);
		editor.getPhotoView().postInvalidate();
		editor.colorButton.setColor(argb);
		// The key is the tool name followed by ".Fit.BackgroundColor"; for a tool named X it is
		// "X.Fit.BackgroundColor".
		core.settings.SettingsStore.getInstance().putInt(editor.getToolName()
				+".Fit.BackgroundColor",argb);
	}
}
