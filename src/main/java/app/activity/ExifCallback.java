/*
 * Copies a chosen preset into the EXIF editor held by ExifSaveCallback. Each listed metadata
 * entry's input layout is found by the entry's index and gets the preset value stored under the
 * entry's tag name; the GPS field is filled the same way from the Gps key.
 */
package app.activity;

import com.google.android.material.textfield.TextInputLayout;

import app.activity.dialogs.PresetManager;
import app.metadata.MetadataFields;
import core.settings.SettingsStore;

/**
 * Fills the EXIF editor's fields from the chosen preset. Fields the preset does not hold keep
 * their text.
 */
class ExifCallback implements PresetManager.PresetCallback {
	final ExifSaveCallback owner;

	ExifCallback(ExifSaveCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onPresetSelected(SettingsStore.CurveSettings preset) {
		for (MetadataFields.MetadataEntry entry : this.owner.filterList.getEntries()) {
			// Entries with no layout in the map are skipped.
			TextInputLayout textInputLayout = (TextInputLayout) this.owner.layoutMap.get(entry.getIndex());
			if (textInputLayout != null && preset.has(entry.getTagName())) {
				textInputLayout.getEditText().setText(preset.getString(entry.getTagName(), ""));
			}
		}
		if (preset.has("Gps")) {
			this.owner.inputLayout.getEditText().setText(preset.getString("Gps", ""));
		}
	}
}
