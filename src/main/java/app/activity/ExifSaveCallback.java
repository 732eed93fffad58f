/*
 * Handles tab changes in the metadata editor dialog. Selecting tab 1 makes the owner save the
 * field values of the first page, and every selection hides the soft keyboard. Reselecting tab 0
 * collects each field's current text and localized label into a settings object keyed by tag name.
 * It adds a "Gps" entry parsed from the separate coordinate input, then opens the "ExifEditor"
 * preset chooser with an ExifCallback that wraps this listener.
 */
package app.activity;

import android.util.SparseArray;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore;
import app.metadata.GpsCoordinate;
import app.metadata.MetadataFields;
import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

class ExifSaveCallback implements LTabBar.TabListener {
	final MetadataEditorBuilder owner;
	final LinearLayout layouts[];
	final MetadataFields filterList;
	final SparseArray layoutMap;
	final LinearLayout layout;
	final TextInputLayout inputLayout;

	ExifSaveCallback(MetadataEditorBuilder dialogOwner, LinearLayout linearLayouts[], MetadataFields metadataFields, SparseArray sparseArray, LinearLayout linearLayout, TextInputLayout textInputLayout) {
		this.owner = dialogOwner;
		this.layouts = linearLayouts;
		this.filterList = metadataFields;
		this.layoutMap = sparseArray;
		this.layout = linearLayout;
		this.inputLayout = textInputLayout;
	}

	@Override
	public void onTabSelected(int index, String label) {
		// Only a switch to tab 1 writes the first page's values back through the owner. The
		// keyboard is hidden for every index.
		if (index == 1) {
			this.owner.saveFieldValues(this.layouts[0], this.filterList.getEntries(), this.layoutMap);
		}
		WidgetFactory.hideSoftInput(this.layout);
	}

	@Override
	public void onTabReselected(int index, String label) {
		if (index == 0) {
			SettingsStore.CurveSettings settings = new SettingsStore.CurveSettings();
			for (MetadataFields.MetadataEntry entry : this.filterList.getEntries()) {
				TextInputLayout textInputLayout = (TextInputLayout) this.layoutMap.get(entry.getIndex());
				// Entries without a registered input layout, or without a tag name, are skipped,
				// so they are left out of the preset.
				if (textInputLayout != null) {
					String tagName = entry.getTagName();
					if (tagName != null) {
						settings.putString(tagName, textInputLayout.getEditText().getText().toString());
						settings.putLabel(tagName, entry.getLocalizedName(this.owner.context));
					}
				}
			}
			// When the GPS text fails to parse, an empty string is stored, so the "Gps" key is
			// present in every preset.
			GpsCoordinate gps = GpsCoordinate.parse(this.inputLayout.getEditText().getText().toString());
			settings.putString("Gps", gps != null ? gps.toDecimalString() : "");
			settings.putLabel("Gps", LocaleManager.getString2(this.owner.context, 403));
			new PresetManager(this.owner.context, "ExifEditor").showPresetChooser(new ExifCallback(this), settings);
		}
	}
}
