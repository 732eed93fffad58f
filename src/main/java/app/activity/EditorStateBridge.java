package app.activity;

import android.graphics.Bitmap;
import app.photo.info.ImageInfo;
import app.metadata.Dimension;

/** Gives the save panel access to the current item and editor of the HomeActivity. */
class EditorStateBridge implements SaveFormatPanel.SaveFormatHost {
	/**
	 * Every member indexes items with editor.currentIndex, so that index must point at a valid
	 * entry whenever the save panel calls in.
	 */
	final HomeActivity editor;
	EditorStateBridge(HomeActivity editor) {
		this.editor = editor;
	}
	@Override
	public boolean isReady() {
		return true;
	}
	@Override
	public void onReset() {
	}
	@Override
	public void setCaption(String text) {
		editor.items.get(editor.currentIndex).label = text;
	}
	@Override
	public String getCaption() {
		return editor.items.get(editor.currentIndex).label;
	}
	@Override
	public Bitmap getBitmap2() {
		return editor.getCurrentEditor().getBitmap();
	}
	@Override
	public ImageInfo getImageInfo2() {
		return editor.getCurrentEditor().getImageInfo();
	}
	@Override
	public String getBitmapId2() {
		return editor.getCurrentEditor().getBitmapId();
	}
	@Override
	public void setDensityHolder(Dimension tag) {
		editor.getCurrentEditor().setCurrentDensityHolder(tag);
	}
	/**
	 * The item counts as locked only when it came from the picker.
	 */
	@Override
	public boolean isLocked() {
		return editor.items.get(editor.currentIndex).fromPicker;
	}
	/**
	 * A null file keeps the stored info, but the editor is still marked unmodified.
	 */
	@Override
	public void saveState(FileInfo file) {
		if (file != null)
			editor.items.get(editor.currentIndex).info = file;
		editor.getCurrentEditor().setModified(false);
	}
}
