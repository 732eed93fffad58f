package app.activity;

import core.settings.SettingsStore;

class ShapeHardnessListener2 implements OptionDialog.SliderListener {
	final ShapeSettingsClickListener listener;
	final OptionDialog.SliderValue hardnessValue;

	ShapeHardnessListener2(ShapeSettingsClickListener listener, OptionDialog.SliderValue hardnessValue) {
		this.listener = listener;
		this.hardnessValue = hardnessValue;
	}

	@Override
	public void onHandleSelected(int value) {
		// Uses hardnessValue.hardness, not the callback argument, for both the view and the stored
		// setting.
		listener.owner.editor.setShapeHardness(hardnessValue.hardness);
		listener.owner.editor.postInvalidate();
		// The key is the owner's prefPrefix plus ".ShapeHardness".
		SettingsStore.get().putInt(listener.owner.prefPrefix + ".ShapeHardness", hardnessValue.hardness);
	}

	@Override
	public void onReset() {
	}
}
