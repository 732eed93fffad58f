/*
 * Adapts editor state for the save panel. Path, output label, alpha support and file info read or
 * write the item at the editor's current index. Bitmap, image info, source id and density go
 * through its photo view.
 */
package app.activity;

import android.graphics.Bitmap;
import app.photo.info.ImageInfo;
import app.metadata.Dimension;

/** Gives the save panel access to the current item and editor of the HomeActivity. */
class EditorStateBridge implements SaveFormatPanel.SaveFormatHost {
	final HomeActivity editor;
	EditorStateBridge(HomeActivity editor) {
		this.editor = editor;
	}
	@Override
	public boolean isReady() {
		// Always reports ready, and change notices are ignored.
		return true;
	}
	@Override
	public void onChanged() {
	}
	@Override
	public void setPath(String text) {
		// Path and output path share the label field, so a path set here is what getOutputPath
		// returns.
		editor.items.get(editor.currentIndex).label = text;
	}
	@Override
	public String getOutputPath() {
		return editor.items.get(editor.currentIndex).label;
	}
	@Override
	public Bitmap getBitmap() {
		return editor.getPhotoView().getBitmap();
	}
	@Override
	public ImageInfo getImageInfo() {
		return editor.getPhotoView().getImageInfo();
	}
	@Override
	public String getSourcePath() {
		return editor.getPhotoView().getBitmapId();
	}
	@Override
	public void setDimension(Dimension tag) {
		editor.getPhotoView().setCurrentDensityHolder(tag);
	}
	@Override
	public boolean supportsAlpha() {
		return editor.items.get(editor.currentIndex).fromPicker;
	}
	@Override
	public void setFileInfo(FileInfo file) {
		// A null file keeps the stored info, but the photo view is still marked unmodified.
		if (file != null)
			editor.items.get(editor.currentIndex).info = file;
		editor.getPhotoView().setModified(false);
	}
}
