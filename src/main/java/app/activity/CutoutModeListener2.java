/*
 * Click handler that applies the editor's current cutout mode to its photo view, then refreshes
 * the editor's controls.
 */
package app.activity;

class CutoutModeListener2 implements android.view.View.OnClickListener {
	final CutoutEditor owner;
	CutoutModeListener2(CutoutEditor owner) { this.owner = owner; }
	@Override
	public void onClick(android.view.View view) {
		owner.getPhotoView().setCutoutMode(owner.currentMode);
		owner.updateControls();
	}
}
