/*
 * A slider listener for shape hardness. When a handle is selected, it ignores the index and takes
 * the value from the shared SliderValue, pushes it to the controller's photo view, requests a
 * redraw and stores it under the owner's preference key plus ".ShapeHardness". Reset does nothing.
 */
package app.activity;

import core.settings.SettingsStore;

class ShapeHardnessListener implements OptionDialog.SliderListener {
	final FilterShapeClickListener owner;
	final OptionDialog.SliderValue option;

	ShapeHardnessListener(FilterShapeClickListener filterShapeClickListener, OptionDialog.SliderValue sliderValue) {
		this.owner = filterShapeClickListener;
		this.option = sliderValue;
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onHandleSelected(int i) {
		this.owner.owner.controller.getPhotoView().setFilterShapeHardness(this.option.hardness);
		this.owner.owner.controller.getPhotoView().postInvalidate();
		SettingsStore.getInstance().put(this.owner.owner.prefKey + ".ShapeHardness", this.option.hardness);
	}
}
