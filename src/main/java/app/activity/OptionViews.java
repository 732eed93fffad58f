/*
 * Builds the export option widgets for an image format and holds the export settings they edit.
 * createOptionRow assembles buttons bound to one ExportOptions object, and each button opens a
 * dialog or popup (showSizeDialog, showModeDialog, showFlagsDialog). The listeners of those
 * dialogs write back into that same object and relabel the buttons through setSizeText, setDpiText
 * and setModeText. ExportOptions serializes to and from an ampersand-separated key=value string,
 * keeps metadata choices as bits in one long, and keeps two density slots, of which only the first
 * is stored. The static access$ methods let the separate listener classes reach the private
 * helpers.
 */
package app.activity;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cook.myphoto.editor.R;
import app.metadata.ColorProfiles;
import app.metadata.Dimension;
import app.metadata.MetadataFields;
import app.units.UnitUtils;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

import java.util.List;

public class OptionViews {

	// Accessors used by the listener classes.
	static void access$2300(Button button, FrameLayout layout, Dimension dimension) {
		updateSizeToggle(button, layout, dimension);
	}

	static void access$2800(Button button, Dimension dimension) {
		setSizeText(button, dimension);
	}

	static void access$3000(BaseActivity baseActivity, Button button, ExportOptions options) {
		showSizeDialog(baseActivity, button, options);
	}

	static void access$3100(Button button, boolean preserveDensity) {
		setDpiText(button, preserveDensity);
	}

	static void access$3300(BaseActivity baseActivity, ExportOptions options) {
		showFlagsDialog(baseActivity, options);
	}

	/**
	 * Shows a dialog with two checkboxes built from options. The first reflects whether iccProfile
	 * equals 1 and is hidden when options.visible is false; the second reflects the GPano bit.
	 * Nothing is written back here: ToggleOptionListener, given both checkboxes and options,
	 * handles the dialog buttons.
	 */
	static void showFlagsDialog(BaseActivity baseActivity, ExportOptions options) {
		LinearLayout tabRoot = new LinearLayout(baseActivity);
		tabRoot.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		CheckBox checkBox = WidgetFactory.createCheckBox(baseActivity);
		checkBox.setText(LocaleManager.getString(baseActivity, 418));
		checkBox.setChecked(options.iccProfile == 1);
		checkBox.setVisibility(options.visible ? View.VISIBLE : View.GONE);
		tabRoot.addView(checkBox, lop);
		CheckBox checkBox2 = WidgetFactory.createCheckBox(baseActivity);
		checkBox2.setText(LocaleManager.getString(baseActivity, 424));
		checkBox2.setChecked((options.flags & ExportOptions.FLAG_GPANO) != 0);
		tabRoot.addView(checkBox2, lop);

		DialogBuilder dialog = new DialogBuilder(baseActivity);
		dialog.setTitleAndMessage(LocaleManager.getString(baseActivity, 416), null);
		dialog.setButtonText(2, LocaleManager.getString(baseActivity, 50));
		dialog.setButtonText(0, LocaleManager.getString(baseActivity, 52));
		dialog.setClickListener(new ToggleOptionListener(checkBox, options, checkBox2));
		dialog.setCustomView(tabRoot);
		dialog.show();
	}

	/**
	 * Builds the option controls and returns the outermost view. For JPEG the root is a vertical
	 * layout holding a DPI/size row, an action row and an update-only checkbox; otherwise the root
	 * is the single action row itself. In both cases the mode button and the option image button
	 * end up in the action row.
	 */
	public static View createOptionRow(BaseActivity baseActivity, int formatId, boolean isJpeg, MetadataFields metadataFields, ExportOptions options) {
		LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout actionView;
		LinearLayout rootView;
		Button buttonSize = new Button(baseActivity);
		buttonSize.setSingleLine(true);
		buttonSize.setMinimumWidth(LocaleManager.dpToPx(baseActivity, 100));
		// The label shows whatever getActiveDensity picks, which can be the source density given
		// to setDensity rather than the stored slot-0 value.
		setSizeText(buttonSize, options.getActiveDensity());
		buttonSize.setOnClickListener(new ButtonActionListener4(baseActivity, buttonSize, options));
		CheckBox checkBox = null;
		if (isJpeg) {
			LinearLayout optionsRoot = new LinearLayout(baseActivity);
			optionsRoot.setOrientation(LinearLayout.VERTICAL);
			int margin = LocaleManager.dpToPx(baseActivity, 6);
			LinearLayout actionRow = new LinearLayout(baseActivity);
			actionRow.setOrientation(LinearLayout.HORIZONTAL);
			actionRow.setPadding(0, 0, 0, margin);
			optionsRoot.addView(actionRow);
			Button button2 = new Button(baseActivity);
			setDpiText(button2, options.preserveDensity);
			actionRow.addView(button2, lop);
			// While density is preserved the size choice does not apply, so the size button starts
			// disabled; FlagToggleListener3 receives both buttons to keep this in step when the
			// DPI button is toggled.
			buttonSize.setEnabled(!options.preserveDensity);
			actionRow.addView(buttonSize, lop);
			button2.setOnClickListener(new FlagToggleListener3(options, buttonSize, button2));
			LinearLayout rowLayout2 = new LinearLayout(baseActivity);
			rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout2.setPadding(0, 0, 0, margin);
			optionsRoot.addView(rowLayout2);
			actionView = rowLayout2;
			CheckBox checkBoxUpdateEmptyOnly = WidgetFactory.createCheckBox(baseActivity);
			checkBoxUpdateEmptyOnly.setText(LocaleManager.getString(baseActivity, 426));
			checkBoxUpdateEmptyOnly.setChecked(options.updateNonEmptyOnly);
			checkBoxUpdateEmptyOnly.setOnClickListener(new CheckChangeListener(options, checkBoxUpdateEmptyOnly));
			optionsRoot.addView(checkBoxUpdateEmptyOnly);
			// Kept so setModeText can show or hide it; for non-JPEG formats it stays null, which
			// setModeText checks before use.
			checkBox = checkBoxUpdateEmptyOnly;
			rootView = optionsRoot;
		} else {
			actionView = new LinearLayout(baseActivity);
			actionView.setOrientation(LinearLayout.HORIZONTAL);
			actionView.addView(buttonSize);
			rootView = actionView;
		}
		Button buttonEdit = new Button(baseActivity);
		buttonEdit.setSingleLine(true);
		CheckBox checkBoxUpdateEmptyOnly = checkBox;
		// setModeText may rewrite options.metadataMode to a mode valid for formatId before setting
		// the label.
		setModeText(formatId, buttonEdit, checkBoxUpdateEmptyOnly, options);
		buttonEdit.setOnClickListener(new ButtonBindingClickListener(baseActivity, formatId, buttonEdit, checkBoxUpdateEmptyOnly, metadataFields, options));
		actionView.addView(buttonEdit, lop);
		ImageButton imageButton = new ImageButton(baseActivity);
		imageButton.setImageDrawable(LocaleManager.getDrawable(baseActivity, R.drawable.ic_option));
		imageButton.setOnClickListener(new OptionButtonListener(baseActivity, options));
		actionView.addView(imageButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return rootView;
	}

	/**
	 * Export settings shared by the widgets above. Metadata choices are bits in flags. densities
	 * holds two slots: slot 0 is the value persisted by toParamString, slot 1 holds a density
	 * taken from the source through setDensity.
	 */
	public static class ExportOptions {
		private static final long FLAG_XMP = 0x00000001;
		private static final long FLAG_XMP_DC = 0x00000002;
		private static final long FLAG_XMP_BASIC = 0x00000004;
		private static final long FLAG_XMP_RIGHTS = 0x00000008;
		private static final long FLAG_XMP_MM = 0x00000010;
		private static final long FLAG_XMP_EXIF = 0x00000020;
		private static final long FLAG_XMP_PS = 0x00000040;
		private static final long FLAG_XMP_CAMERA_RAW = 0x00000080;
		private static final long FLAG_XMP_IPTC_CORE = 0x00000100;
		private static final long FLAG_XMP_ETC = 0x00000200;
		private static final long FLAG_GPANO = 0x00000400;
		private static final long FLAG_IPTC = 0x00000800;
		private static final long FLAG_IPTC_UPDATE_ONLY = 0x00001000;
		/**
		 * Only the GPano bit is on by default; parseParams also restarts from this value.
		 */
		public long flags = FLAG_GPANO;
		public int metadataMode = 1;
		public int iccProfile = 0;
		public boolean visible = true;
		public boolean preserveDensity;
		/**
		 * Slot index used when ignoreDensitySource is false; starts at 0 and becomes 1 once
		 * setDensity receives a valid dimension.
		 */
		private int activeIndex = 0;
		private final Dimension[] densities = { new Dimension(), new Dimension() };
		public boolean ignoreDensitySource;
		public boolean updateNonEmptyOnly;
		private long savedFlags;

		public ExportOptions() {
			// Slot 0 starts at value 0 with unit 1, which setSizeText shows as a dash followed by
			// the unit label.
			densities[0].setValueAndUnit(0, 1);
			ignoreDensitySource = false;
			preserveDensity = true;
			updateNonEmptyOnly = true;
		}

		/**
		 * Returns key=1 when any bit of mask is set in flags, else key=0.
		 */
		private String formatFlag(String key, long mask) {
			String str = key + "=";
			str += (mask & flags) != 0 ? "1" : "0";
			return str;
		}

		/**
		 * Builds the full parameter string in a fixed key order. With default flags it begins
		 * "Xmp=0&Xmp.Dc=0" and contains "GPano=1", then appends the ICC profile name, the slot-0
		 * density and the three booleans as 1 or 0. Slot 1 is not written, so a source density is
		 * not persisted.
		 */
		public String toParamString() {
			String p = "";
			p += formatFlag("Xmp", FLAG_XMP);
			p += "&" + formatFlag("Xmp.Dc", FLAG_XMP_DC);
			p += "&" + formatFlag("Xmp.XmpBasic", FLAG_XMP_BASIC);
			p += "&" + formatFlag("Xmp.XmpRights", FLAG_XMP_RIGHTS);
			p += "&" + formatFlag("Xmp.XmpMedia", FLAG_XMP_MM);
			p += "&" + formatFlag("Xmp.Exif", FLAG_XMP_EXIF);
			p += "&" + formatFlag("Xmp.Photoshop", FLAG_XMP_PS);
			p += "&" + formatFlag("Xmp.CameraRaw", FLAG_XMP_CAMERA_RAW);
			p += "&" + formatFlag("Xmp.Iptc", FLAG_XMP_IPTC_CORE);
			p += "&" + formatFlag("Xmp.EtcAll", FLAG_XMP_ETC);
			p += "&" + formatFlag("GPano", FLAG_GPANO);
			p += "&" + formatFlag("Iptc", FLAG_IPTC);
			p += "&" + formatFlag("Iptc.Preserve", FLAG_IPTC_UPDATE_ONLY);
			p += "&IccProfile=" + ColorProfiles.getProfileName(iccProfile);
			p += "&Jpeg.Density=" + densities[0].toStorageString();
			p += "&Jpeg.DensityIgnoreSource=" + (ignoreDensitySource ? "1" : "0");
			p += "&Batch.PreserveDensity=" + (preserveDensity ? "1" : "0");
			p += "&Batch.UpdateNonEmptyOnly=" + (updateNonEmptyOnly ? "1" : "0");
			return p;
		}

		/**
		 * Copies savedFlags back into flags, discarding bit changes made since restoreFlags last
		 * ran; savedFlags is 0 until restoreFlags is first called.
		 */
		public void saveFlags() {
			flags = savedFlags;
		}

		/**
		 * Records the current flags in savedFlags for a later saveFlags call to return to.
		 */
		public void restoreFlags() {
			savedFlags = flags;
		}

		/**
		 * Parses a string in the toParamString format. Only flags are reset first, to GPano alone;
		 * every other field keeps its value unless its key appears. Entries are trimmed and empty
		 * ones skipped, and unknown keys are ignored. Example: "Xmp=1 & Iptc=0" sets the Xmp bit,
		 * clears Iptc and leaves GPano on.
		 */
		public void parseParams(String p) {
			flags = FLAG_GPANO;
			String[] a = p.split("&");
			for (String x : a) {
				x = x.trim();
				if (x.length() <= 0) { continue; }
				int ieq = x.indexOf("=");
				// ieq > 0 requires a key of at least one character; an entry such as "=1" gives
				// ieq 0, and one with no '=' gives -1, so both are dropped.
				if (ieq > 0) {
					String k = x.substring(0, ieq).trim();
					String v = x.substring(ieq + 1).trim();
					if (k.equals("Xmp")) { setFlag(v, FLAG_XMP); }
					else if (k.equals("Xmp.Dc")) { setFlag(v, FLAG_XMP_DC); }
					else if (k.equals("Xmp.XmpBasic")) { setFlag(v, FLAG_XMP_BASIC); }
					else if (k.equals("Xmp.XmpRights")) { setFlag(v, FLAG_XMP_RIGHTS); }
					else if (k.equals("Xmp.XmpMedia")) { setFlag(v, FLAG_XMP_MM); }
					else if (k.equals("Xmp.Exif")) { setFlag(v, FLAG_XMP_EXIF); }
					else if (k.equals("Xmp.Photoshop")) { setFlag(v, FLAG_XMP_PS); }
					else if (k.equals("Xmp.CameraRaw")) { setFlag(v, FLAG_XMP_CAMERA_RAW); }
					else if (k.equals("Xmp.Iptc")) { setFlag(v, FLAG_XMP_IPTC_CORE); }
					else if (k.equals("Xmp.EtcAll")) { setFlag(v, FLAG_XMP_ETC); }
					else if (k.equals("GPano")) { setFlag(v, FLAG_GPANO); }
					else if (k.equals("Iptc")) { setFlag(v, FLAG_IPTC); }
					else if (k.equals("Iptc.Preserve")) { setFlag(v, FLAG_IPTC_UPDATE_ONLY); }
					else if (k.equals("IccProfile")) {
						iccProfile = ColorProfiles.getProfileId(v);
					} else if (k.equals("Jpeg.Density")) {
						// A parsed unit of 0 is replaced by value 0 with unit 1, the same default
						// the constructor sets.
						densities[0].parse(v);
						if (densities[0].getUnit() == 0) {
							densities[0].setValueAndUnit(0, 1);
						}
					} else if (k.equals("Jpeg.DensityIgnoreSource")) {
						// Any value other than exactly "1" reads as false, including "true" or an
						// empty value.
						ignoreDensitySource = v.equals("1") ? true : false;
					} else if (k.equals("Batch.PreserveDensity")) {
						preserveDensity = v.equals("1") ? true : false;
					} else if (k.equals("Batch.UpdateNonEmptyOnly")) {
						updateNonEmptyOnly = v.equals("1") ? true : false;
					}
				}
			}
		}

		/**
		 * "1" sets the bit; every other value clears it by ANDing with the complement, leaving the
		 * other bits untouched.
		 */
		private void setFlag(String v, long f) {
			if (v.equals("1")) {
				flags |= f;
			} else {
				flags = (~f) & flags;
			}
		}

		/**
		 * Copies d into slot 1 and switches to that slot only when d is valid; an invalid d still
		 * overwrites slot 1, but activeIndex keeps its previous value.
		 */
		public void setDensity(Dimension d) {
			densities[1].copyFrom(d);
			if (densities[1].isValid()) {
				activeIndex = 1;
			}
		}

		public Dimension getActiveDensity() {
			// ignoreDensitySource forces slot 0 whatever activeIndex holds. Example: after a valid
			// setDensity, activeIndex is 1, so this returns the source density unless ignoring is
			// on.
			int i = ignoreDensitySource ? 0 : activeIndex;
			return densities[i];
		}

		/**
		 * Writes d into the slot that getActiveDensity will now return, and also into slot 0 when
		 * that slot is 1, so the persisted slot 0 matches the chosen value in both cases.
		 */
		public void setDensityIgnoreSource(Dimension d, boolean ignoreSource) {
			this.ignoreDensitySource = ignoreSource;
			int i = ignoreDensitySource ? 0 : activeIndex;
			densities[i].copyFrom(d);
			if (i != 0) {
				densities[0].copyFrom(d);
			}
		}

		/**
		 * Builds the IPTC section: a master checkbox bound to the IPTC bit, then replace and keep
		 * radio buttons with a per-tag list nested under them. tempLayoutRef needs length of at
		 * least 1; slot 0 receives the tag list so the caller can fill values later through
		 * setIptcValue. Only entries with an IPTC key get a row.
		 */
		public View createIptcView(Context context, List<MetadataFields.MetadataEntry> metaList, LinearLayout[] tempLayoutRef) {
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			CheckBox ckInject = WidgetFactory.createCheckBox(context);
			ckInject.setText(LocaleManager.getString(context, 419));
			root.addView(ckInject);
			RadioGroup radioGroup = new RadioGroup(context);
			radioGroup.setOrientation(RadioGroup.VERTICAL);
			LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int sp = LocaleManager.dpToPx(context, 24);
			lop.setMarginStart(sp);
			root.addView(radioGroup, lop);
			RadioButton rdReplace = WidgetFactory.createRadioButton(context);
			rdReplace.setText(LocaleManager.getString(context, 420));
			radioGroup.addView(rdReplace);
			RadioButton rdKeep = WidgetFactory.createRadioButton(context);
			rdKeep.setText(LocaleManager.getString(context, 421));
			radioGroup.addView(rdKeep);
			LinearLayout tagRoot = new LinearLayout(context);
			tagRoot.setOrientation(LinearLayout.VERTICAL);
			RadioGroup.LayoutParams lop2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			lop2.setMarginStart(LocaleManager.dpToPx(context, 32));
			radioGroup.addView(tagRoot, lop2);
			tempLayoutRef[0] = tagRoot;
			int padding = LocaleManager.dpToPx(context, 4);
			for (MetadataFields.MetadataEntry meta : metaList) {
				MetadataFields.IptcKeyRef iptcKey = meta.getIptcKey();
				if (iptcKey != null) {
					LinearLayout row = new LinearLayout(context);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setPadding(0, padding, 0, padding);
					tagRoot.addView(row);
					TextView tvTitle = WidgetFactory.createTextView(context);
					tvTitle.setText(meta.getLocalizedName(context));
					row.addView(tvTitle);
					TextView tvTemp = WidgetFactory.createTextView(context);
					tvTemp.setText(" : ");
					row.addView(tvTemp);
					TextView tvTitle2 = WidgetFactory.createTextView(context);
					// The tag lets setIptcValue find this value view by entry index without
					// keeping references to it.
					tvTitle2.setTag("iptc_value_" + meta.getIndex());
					row.addView(tvTitle2);
				}
			}
			boolean iptc = (flags & FLAG_IPTC) != 0;
			boolean update_only = (flags & FLAG_IPTC_UPDATE_ONLY) != 0;
			ckInject.setChecked(iptc);
			ckInject.setOnCheckedChangeListener(new CheckedChangeListener(this, radioGroup));
			// The radio group, including the nested tag list, is enabled only while the IPTC bit
			// is on; CheckedChangeListener keeps it in step with the checkbox.
			WidgetFactory.setEnabledRecursive(radioGroup, iptc);
			// INVISIBLE rather than GONE keeps the list's space reserved in keep mode.
			tagRoot.setVisibility(update_only ? View.INVISIBLE : View.VISIBLE);
			if (update_only) {
				rdKeep.setChecked(true);
			} else {
				rdReplace.setChecked(true);
			}
			rdKeep.setOnCheckedChangeListener(new VisibilityToggleListener(this, tagRoot));
			return root;
		}

		/**
		 * Searches rootView for the view tagged with this index; when none matches, nothing
		 * changes.
		 */
		public static void setIptcValue(LinearLayout rootView, int index, String value) {
			TextView tv = (TextView) rootView.findViewWithTag("iptc_value_" + index);
			if (tv != null) {
				tv.setText(value);
			}
		}

		/**
		 * Builds the XMP section: a master checkbox for the Xmp bit and a two-column grid of
		 * checkboxes, one per XMP sub-bit, each toggled through FlagToggleListener.
		 */
		public View createXmpView(Context context) {
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			CheckBox ckInject = WidgetFactory.createCheckBox(context);
			ckInject.setText(LocaleManager.getString(context, 422));
			root.addView(ckInject);
			MetaItem[] metaItems = new MetaItem[] {
					new MetaItem(context, "Dublin Core", FLAG_XMP_DC),
					new MetaItem(context, "XMP Basic", FLAG_XMP_BASIC),
					new MetaItem(context, "XMP Rights", FLAG_XMP_RIGHTS),
					new MetaItem(context, "XMP Media", FLAG_XMP_MM),
					new MetaItem(context, "EXIF", FLAG_XMP_EXIF),
					new MetaItem(context, "Photoshop", FLAG_XMP_PS),
					new MetaItem(context, "Camera Raw", FLAG_XMP_CAMERA_RAW),
					new MetaItem(context, "IPTC", FLAG_XMP_IPTC_CORE),
					new MetaItem(context, LocaleManager.getString(context, 425), FLAG_XMP_ETC),
			};
			LinearLayout tableLayout = new LinearLayout(context);
			tableLayout.setOrientation(LinearLayout.VERTICAL);
			int col = 2;
			LinearLayout.LayoutParams lop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lop.setMarginStart(LocaleManager.dpToPx(context, 32));
			lop.topMargin = LocaleManager.dpToPx(context, 8);
			root.addView(tableLayout, lop);
			TextView odt = WidgetFactory.createTextView(context);
			odt.setText(LocaleManager.getString(context, 423));
			tableLayout.addView(odt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			int i = 0;
			LinearLayout row = null;
			LinearLayout.LayoutParams lop2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lop2.weight = 1;
			for (MetaItem item : metaItems) {
				// A new row starts for the first item and whenever two items fill the current row,
				// and the counter is reset.
				if (row == null || (i == col)) {
					row = new LinearLayout(context);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity(Gravity.CENTER_VERTICAL);
					tableLayout.addView(row);
					i = 0;
				}
				item.checkBox.setChecked((flags & item.flag) != 0);
				item.checkBox.setOnClickListener(new FlagToggleListener(this, item));
				row.addView(item.checkBox, lop2);
				++i;
			}
			// Pads the last row with empty views so its items keep half width. With 9 items the
			// rows hold 2, 2, 2, 2 and 1, i ends at 1, and one filler is added.
			for (; i < col; ++i) {
				row.addView(new TextView(context), lop2);
			}
			boolean xmp = (flags & FLAG_XMP) != 0;
			ckInject.setChecked(xmp);
			// The grid, heading included, is disabled while the Xmp bit is off;
			// CheckedFlagListener updates it when the master checkbox changes.
			WidgetFactory.setEnabledRecursive(tableLayout, xmp);
			ckInject.setOnCheckedChangeListener(new CheckedFlagListener(this, tableLayout));
			return root;
		}

		static class MetaItem {
			public String name;
			public long flag;
			public CheckBox checkBox;

			public MetaItem(Context context, String name, long flag) {
				this.name = name;
				this.flag = flag;
				checkBox = WidgetFactory.createCheckBox(context);
				checkBox.setText(this.name);
			}
		}
	}

	/**
	 * Opens the density dialog. It edits currentSize, a copy of the active density, so options
	 * change only when EditTextDialogListener handles a dialog button. That listener also gets the
	 * ignore-source checkbox and the caller's button to relabel.
	 */
	private static void showSizeDialog(final BaseActivity baseActivity, final Button button, final ExportOptions options) {
		DialogBuilder dialog = new DialogBuilder(baseActivity);
		dialog.setButtonText(2, LocaleManager.getString(baseActivity, 50));
		dialog.setButtonText(0, LocaleManager.getString(baseActivity, 52));
		{
			final int[] paramDPI = new int[] {
					72, 96, 100, 120, 144, 150, 160, 170, 180,
					200, 240, 300, 320, 350, 400, 500, 600, 800, 1200, 2400,
			};
			final int[] paramDPCM = new int[] {
					30, 40, 50, 60, 70, 80, 90, 100, 150,
					200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700,
			};
			LinearLayout tabRoot = new LinearLayout(baseActivity);
			tabRoot.setOrientation(LinearLayout.VERTICAL);
			tabRoot.setFocusableInTouchMode(true);
			LinearLayout r1root = new LinearLayout(baseActivity);
			r1root.setOrientation(LinearLayout.HORIZONTAL);
			tabRoot.addView(r1root);
			final Dimension currentSize = new Dimension();
			final ExportOptions _options = options;
			currentSize.copyFrom(_options.getActiveDensity());
			LinearLayout.LayoutParams etParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			final EditText etSize = WidgetFactory.createEditText(baseActivity);
			etSize.setText("" + currentSize.getValue());
			WidgetFactory.prepareEditText(etSize);
			etSize.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Limits input to four digits, so a typed value stays at most 9999.
			etSize.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4), });
			r1root.addView(etSize, etParam);
			final Button buttonUnit = WidgetFactory.createButton(baseActivity);
			r1root.addView(buttonUnit, etParam);
			// One listener is shared by the first button and every preset button; each button
			// carries its number as the view tag, 0 for the first.
			final DensityValueClickListener paramClickListener = new DensityValueClickListener(etSize);
			Button button0 = WidgetFactory.createButton(baseActivity);
			button0.setText(LocaleManager.getString(baseActivity, 112));
			button0.setTag(Integer.valueOf(0));
			button0.setOnClickListener(paramClickListener);
			tabRoot.addView(button0);
			final FrameLayout dspSpecifyPanel;
			{
				// Both preset tables are stacked in one FrameLayout, child 0 holding paramDPI and
				// child 1 paramDPCM. updateSizeToggle relies on this order to show one table and
				// hide the other.
				dspSpecifyPanel = new FrameLayout(baseActivity);
				tabRoot.addView(dspSpecifyPanel);

				int[][] paramSets = new int[][] { paramDPI, paramDPCM, };
				for (int[] paramSetAll : paramSets) {
					LinearLayout tableLayout = new LinearLayout(baseActivity);
					tableLayout.setOrientation(LinearLayout.VERTICAL);
					dspSpecifyPanel.addView(tableLayout);
					LinearLayout row = null;
					int col = 4;
					LinearLayout.LayoutParams lop2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					for (int j = 0; j < paramSetAll.length; ++j) {
						// j % 4 starts a new row every four presets, so 20 presets give five full
						// rows per table.
						if (row == null || (j % col) == 0) {
							row = new LinearLayout(baseActivity);
							row.setOrientation(LinearLayout.HORIZONTAL);
							tableLayout.addView(row);
						}
						int dpi = paramSetAll[j];
						Button button2 = WidgetFactory.createButton(baseActivity);
						button2.setText("" + dpi);
						button2.setTag(Integer.valueOf(dpi));
						button2.setOnClickListener(paramClickListener);
						row.addView(button2, lop2);
					}
				}
			}

			LinearLayout.LayoutParams cbParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cbParam.topMargin = LocaleManager.dpToPx(baseActivity, 8);
			CheckBox cbIgnoreSource = WidgetFactory.createCheckBox(baseActivity);
			cbIgnoreSource.setText(LocaleManager.getString(baseActivity, 91));
			cbIgnoreSource.setChecked(_options.ignoreDensitySource);
			tabRoot.addView(cbIgnoreSource, cbParam);

			// The unit button gets the same currentSize, edit field and panel, so switching units
			// can relabel it and swap the tables.
			buttonUnit.setOnClickListener(new PathChoiceClickListener(baseActivity, currentSize, etSize, buttonUnit, dspSpecifyPanel));
			updateSizeToggle(buttonUnit, dspSpecifyPanel, currentSize);

			dialog.setCustomView(tabRoot);
			dialog.setClickListener(new EditTextDialogListener(currentSize, etSize, _options, cbIgnoreSource, button));
			dialog.show();
		}
	}

	/**
	 * Labels the button with value and unit. Units 1 and 2 pick their unit names and take the
	 * value; any other unit keeps value 0 and the unit-1 label. A value of 0 or less shows a dash:
	 * unit 1 with value 300 gives "300 " plus the label, while value 0 gives "- " plus the label.
	 */
	static void setSizeText(Button inputSize, Dimension d) {
		Context context = inputSize.getContext();
		int value = 0;
		String unit;
		if (d.getUnit() == 1) {
			unit = UnitUtils.getUnitName(context, 0) + "/" + UnitUtils.getUnitName(context, 1);
			value = d.getValue();
		} else if (d.getUnit() == 2) {
			unit = UnitUtils.getUnitName(context, 0) + "/" + UnitUtils.getUnitName(context, 3);
			value = d.getValue();
		} else {
			unit = UnitUtils.getUnitName(context, 0) + "/" + UnitUtils.getUnitName(context, 1);
		}
		if (value <= 0) {
			inputSize.setText("- " + unit);
		} else {
			inputSize.setText(value + " " + unit);
		}
	}

	/**
	 * Sets the unit label and shows the matching preset table for units 1 and 2; any other unit
	 * leaves the label and tables as they were. dspSpecifyPanel must have two children.
	 */
	static void updateSizeToggle(Button textUnit, FrameLayout dspSpecifyPanel, Dimension source) {
		Context context = textUnit.getContext();
		if (source.getUnit() == 1) {
			textUnit.setText(UnitUtils.getUnitName(context, 0) + "/" + UnitUtils.getUnitName(context, 1));
			dspSpecifyPanel.getChildAt(0).setVisibility(View.VISIBLE);
			dspSpecifyPanel.getChildAt(1).setVisibility(View.INVISIBLE);
		} else if (source.getUnit() == 2) {
			textUnit.setText(UnitUtils.getUnitName(context, 0) + "/" + UnitUtils.getUnitName(context, 3));
			dspSpecifyPanel.getChildAt(0).setVisibility(View.INVISIBLE);
			dspSpecifyPanel.getChildAt(1).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Labels the mode button and writes a mode allowed for formatId back into
	 * options.metadataMode. Format 1 accepts 1, 2 and 4, otherwise 1; format 2 accepts 0, 2 and 4,
	 * otherwise 1; other formats accept 0, otherwise 4. Example: format 3 with mode 2 becomes mode
	 * 4.
	 */
	static void setModeText(int formatId, Button button, CheckBox checkBoxUpdateEmptyOnly, ExportOptions options) {
		Context context = button.getContext();
		String title = LocaleManager.getString(context, 88) + ": ";
		String modeText = null;
		if (formatId == 1) {
			if (options.metadataMode == 2) {
				modeText = title + LocaleManager.getString(context, 386);
			} else if (options.metadataMode == 4) {
				modeText = title + LocaleManager.getString(context, 387);
			} else {
				options.metadataMode = 1;
				modeText = title + LocaleManager.getString(context, 385);
			}
		} else if (formatId == 2) {
			if (options.metadataMode == 0) {
				modeText = title + LocaleManager.getString(context, 384) + " & " + LocaleManager.getString(context, 386);
			} else if (options.metadataMode == 2) {
				modeText = title + LocaleManager.getString(context, 386);
			} else if (options.metadataMode == 4) {
				modeText = title + LocaleManager.getString(context, 387);
			} else {
				options.metadataMode = 1;
				modeText = title + LocaleManager.getString(context, 385);
			}
		} else {
			if (options.metadataMode == 0) {
				modeText = title + LocaleManager.getString(context, 384);
			} else {
				options.metadataMode = 4;
				modeText = title + LocaleManager.getString(context, 383);
			}
		}
		button.setText(modeText);
		if (checkBoxUpdateEmptyOnly != null) {
			// The update-only checkbox is shown only for modes 0 and 2.
			checkBoxUpdateEmptyOnly.setVisibility(((options.metadataMode == 0 || (options.metadataMode == 2)) ? View.VISIBLE : View.GONE));
		}
	}

	/**
	 * Shows a popup anchored at the mode button, with one button per mode allowed for formatId in
	 * the order of modes and captions at the same index. The current mode's button is marked
	 * selected, and ConfirmClickListener8 receives what it needs to apply the pick and relabel.
	 */
	static void showModeDialog(BaseActivity baseActivity, int formatId, Button button, CheckBox checkBoxUpdateEmptyOnly, MetadataFields metadataFields, ExportOptions options) {
		PopupPanel popup = new PopupPanel(baseActivity);
		LinearLayout tabRoot = new LinearLayout(baseActivity);
		tabRoot.setOrientation(LinearLayout.VERTICAL);
		int[] modes;
		String[] captions;
		int modeLength;
		// defText is appended to the caption of mode 0 or mode 2 only when that mode is the
		// current one.
		String defText = " (" + LocaleManager.getString(baseActivity, 69) + ")";
		if (formatId == 1) {
			modeLength = 3;
			modes = new int[] { 1, 2, 4, };
			captions = new String[] {
					LocaleManager.getString(baseActivity, 385),
					LocaleManager.getString(baseActivity, 386)
							+ ((options.metadataMode == 2) ? defText : ""),
					LocaleManager.getString(baseActivity, 387),
			};
		} else if (formatId == 2) {
			modeLength = 4;
			modes = new int[] { 1, 0, 2, 4, };
			captions = new String[] {
					LocaleManager.getString(baseActivity, 385),
					LocaleManager.getString(baseActivity, 384) + " & " + LocaleManager.getString(baseActivity, 386)
							+ ((options.metadataMode == 0) ? defText : ""),
					LocaleManager.getString(baseActivity, 386)
							+ ((options.metadataMode == 2) ? defText : ""),
					LocaleManager.getString(baseActivity, 387),
			};
		} else {
			modeLength = 2;
			modes = new int[] { 4, 0, };
			captions = new String[] {
					LocaleManager.getString(baseActivity, 383),
					LocaleManager.getString(baseActivity, 384)
							+ ((options.metadataMode == 0) ? defText : ""),
			};
		}
		int mw = LocaleManager.dpToPx(baseActivity, 160);
		for (int j = 0; j < modeLength; ++j) {
			int mode = modes[j];
			Button button2 = new Button(baseActivity);
			button2.setText(captions[j]);
			button2.setMinimumWidth(mw);
			button2.setSelected(mode == options.metadataMode);
			button2.setOnClickListener(new ConfirmClickListener8(popup, options, mode, formatId, button, checkBoxUpdateEmptyOnly, baseActivity, metadataFields));
			tabRoot.addView(button2);
		}
		popup.setContentView(tabRoot);
		// Makes the popup at least as wide as its anchor button.
		tabRoot.setMinimumWidth(button.getWidth());
		popup.show(button);
	}

	private static void setDpiText(Button button, boolean preserveDensity) {
		Context context = button.getContext();
		if (preserveDensity) {
			button.setText("DPI: " + LocaleManager.getString(context, 385));
		} else {
			button.setText("DPI: " + LocaleManager.getString(context, 386));
		}
	}
}
