/*
 * Builds and shows the metadata editor dialog. buildEditorPage gives each entry its list position
 * as its index, makes one text field per entry plus a GPS field, and keys each field's layout by
 * that index in a SparseArray. The button listeners, the tab listener and the dialog listener all
 * share that array. The IPTC page comes from the export options, which hand back its row container
 * through a one-element array, so the fields' text can be copied into it. showDateTimePicker and
 * showTextEditor open second dialogs that write back into a field.
 */
package app.activity;

import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.language.LocaleManager;
import app.metadata.ImageMetadata;
import app.metadata.MetadataFields;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LTabBar;
import lib.ui.widget.WidgetFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The metadata editor of the save dialog: a tab with one field per tag and the GPS position, the
 * IPTC and XMP tabs of the export options, and a presets item. OK stores the fields into the
 * MetadataFields that the save writes.
 */
class MetadataEditorBuilder {
	/**
	 * The Android context for every widget and dialog built here.
	 */
	final BaseActivity context;

	MetadataEditorBuilder(BaseActivity context) {
		this.context = context;
	}

	void buildEditorPage(MetadataFields fields, OptionViews.ExportOptions options) {
		// Cancel puts the flags back from this copy.
		options.restoreFlags();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LTabBar tabBar = new LTabBar(context);
		// The tab order must match the order in which pages are added to the pager below: EXIF,
		// then IPTC, then XMP.
		tabBar.setItems(new String[] { "EXIF", "IPTC", "XMP" }, new String[] { LocaleManager.getString2(context, 626) }, 0);
		root.addView(tabBar);
		LPageLayout pager = new LPageLayout(context);
		// Height 0 with weight 1 lets the pager take all the vertical space the tab bar leaves.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// Fields are found by the entry's index.
		LinearLayout fieldPage = new LinearLayout(context);
		fieldPage.setOrientation(LinearLayout.VERTICAL);
		SparseArray<TextInputLayout> layoutMap = new SparseArray<>();
		List<MetadataFields.MetadataEntry> entries = fields.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			MetadataFields.MetadataEntry entry = entries.get(i);
			// Stores the list position in the entry, so code that holds only the entry can find
			// its field in layoutMap; saveFieldValues depends on this.
			entry.setIndex(i);
			LinearLayout row = new LinearLayout(context);
			TextInputLayout layout = addField(fieldPage, row, entry.getLocalizedName(context), entry.getCurrentValue());
			TextInputEditText input = (TextInputEditText) layout.getEditText();
			layoutMap.put(i, layout);
			// Date entries get a picker button, and every other entry gets a button that works on
			// its own input.
			if (entry.isDate()) {
				addButton(row, LocaleManager.getString2(context, 427), new OptionClickListener2(this, fields, entry, layoutMap));
			} else {
				addButton(row, LocaleManager.getString2(context, 69), new EditFocusClickListener(this, input, entry));
			}
			addButton(row, context.getString(android.R.string.paste), new ClipboardPasteClickListener(this, input));
			addButton(row, LocaleManager.getString2(context, 67), new ClearTextClickListener(this, input));
		}
		LinearLayout gpsRow = new LinearLayout(context);
		TextInputLayout gpsLayout = addField(fieldPage, gpsRow, LocaleManager.getString2(context, 403), "");
		TextInputEditText gpsInput = (TextInputEditText) gpsLayout.getEditText();
		// The position as read, in degrees, minutes and seconds.
		TextView gpsView = WidgetFactory.createTextView(context);
		fieldPage.addView(gpsView);
		// The watcher is attached before setText, so the initial GPS value already passes through
		// it, and the view's text color is read before any text change.
		gpsInput.addTextChangedListener(new ColorizingTextWatcher(this, gpsView, gpsView.getCurrentTextColor(), 0xFFE53935));
		gpsInput.setText(fields.getCurrentValue());
		addButton(gpsRow, LocaleManager.getString2(context, 432), new QueryClickListener(this, gpsInput));
		addButton(gpsRow, context.getString(android.R.string.paste), new ClipboardPasteClickListener(this, gpsInput));
		addButton(gpsRow, LocaleManager.getString2(context, 67), new ClearTextClickListener2(this, gpsInput));

		// A one-element array used as an out-parameter: createIptcView fills slot 0 with its row
		// container, and the same array goes to the tab and dialog listeners.
		LinearLayout[] iptcRows = new LinearLayout[1];
		View iptcPage = options.createIptcView(context, entries, iptcRows);
		// Must run after createIptcView, which sets iptcRows[0], and after the loop, which has put
		// every index into layoutMap.
		saveFieldValues(iptcRows[0], entries, layoutMap);
		pager.addView(scrolled(fieldPage));
		pager.addView(scrolled(iptcPage));
		pager.addView(scrolled(options.createXmpView(context)));
		tabBar.setupWithPageLayout(pager);
		tabBar.setTabListener(new ExifSaveCallback(this, iptcRows, fields, layoutMap, root, gpsLayout));

		DialogBuilder dialog = new DialogBuilder(context);
		dialog.setTitleAndMessage(LocaleManager.getString2(context, 88), null);
		// Buttons 0, 1 and 2 all get labels, and every click goes to FormDialogListener with the
		// shared layout map, GPS field, IPTC rows and options.
		dialog.setButtonText(0, LocaleManager.getString2(context, 47));
		dialog.setButtonText(1, LocaleManager.getString2(context, 55));
		dialog.setButtonText(2, LocaleManager.getString2(context, 50));
		dialog.setClickListener(new FormDialogListener(this, fields, layoutMap, gpsLayout, iptcRows, options));
		dialog.setCustomView(root);
		dialog.show();
	}

	private TextInputLayout addField(LinearLayout page, LinearLayout row, String label, String value) {
		TextInputEditText input = new TextInputEditText(context);
		input.setText(value);
		TextInputLayout layout = new TextInputLayout(context);
		layout.addView(input);
		layout.setHint(label);
		// The row is added right after its field, so each field's buttons sit below it.
		page.addView(layout);
		row.setOrientation(LinearLayout.HORIZONTAL);
		page.addView(row);
		return layout;
	}

	private void addButton(LinearLayout row, String label, View.OnClickListener listener) {
		Button button = WidgetFactory.createButton(context);
		button.setText(label);
		button.setOnClickListener(listener);
		row.addView(button);
	}

	private View scrolled(View page) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(page);
		return scrollView;
	}

	/**
	 * Copies the fields' text to the value labels of the IPTC tab.
	 */
	void saveFieldValues(LinearLayout iptcRows, List<MetadataFields.MetadataEntry> entries, SparseArray layouts) {
		for (MetadataFields.MetadataEntry entry : entries) {
			// An entry whose index has no layout in the map is skipped rather than failing on
			// null.
			TextInputLayout layout = (TextInputLayout) layouts.get(entry.getIndex());
			if (layout != null) {
				OptionViews.ExportOptions.setIptcValue(iptcRows, entry.getIndex(), layout.getEditText().getText().toString());
			}
		}
	}

	/**
	 * Picks a date and time for the date field at index; "Set" fills that field and the second
	 * button every date field.
	 */
	void showDateTimePicker(MetadataFields fields, int index, SparseArray layouts) {
		TextInputLayout layout = (TextInputLayout) layouts.get(index);
		Calendar calendar = Calendar.getInstance();
		// When parseDate returns null, the calendar keeps the current time as its starting value.
		Date date = ImageMetadata.parseDate(layout.getEditText().getText().toString());
		if (date != null) {
			calendar.setTime(date);
		}
		DialogBuilder dialog = new DialogBuilder(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		root.addView(row);
		Button dateButton = WidgetFactory.createButton(context);
		Button timeButton = WidgetFactory.createButton(context);
		setDateText(dateButton, calendar);
		updateDateTime(timeButton, calendar);
		// Both buttons and the third row button share this one calendar, and the two buttons'
		// labels show its current value.
		dateButton.setOnClickListener(new DatePickerClickListener2(this, calendar, dateButton));
		timeButton.setOnClickListener(new TimePickerClickListener2(this, calendar, timeButton));
		row.addView(dateButton);
		row.addView(timeButton);
		addButton(row, LocaleManager.getString2(context, 430), new DateButtonListener(this, calendar, dateButton, timeButton));
		addButton(root, LocaleManager.getString2(context, 429), new FillTextFieldClickListener(this, dialog, dateButton, timeButton, layout));
		addButton(root, LocaleManager.getString2(context, 395) + ", " + LocaleManager.getString2(context, 396) + ", " + LocaleManager.getString2(context, 397),
				new TextFillClickListener(this, dialog, dateButton, timeButton, fields, layouts));
		dialog.setTitleAndMessage(LocaleManager.getString2(context, 427), null);
		dialog.setButtonText(2, LocaleManager.getString2(context, 50));
		dialog.setClickListener(new DialogCloseListener(this));
		dialog.setCustomView(root);
		dialog.show();
	}

	// EXIF date form, as ImageMetadata.parseDate reads it
	void setDateText(Button button, Calendar calendar) {
		// Calendar.MONTH is zero-based, hence the +1, so a value of 0 prints as 01; %04d pads the
		// year to four digits.
		button.setText(String.format(Locale.US, "%04d:%02d:%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
	}

	void updateDateTime(Button button, Calendar calendar) {
		// HOUR_OF_DAY runs from 0 to 23, so the time is in 24-hour form with each part padded to
		// two digits, for example 9 becomes 09.
		button.setText(String.format(Locale.US, "%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
	}

	/**
	 * Edits a field's text in a larger box; OK copies it back.
	 */
	void showTextEditor(String title, TextInputEditText input) {
		EditText editText = WidgetFactory.createEditText(context);
		// The multi-line flag combined with the text class lets the larger box take line breaks,
		// and minLines keeps it at least four lines tall.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setMinLines(4);
		editText.setText(input.getText());
		DialogBuilder dialog = new DialogBuilder(context);
		dialog.setTitleAndMessage(title, null);
		// Only buttons 0 and 2 are labeled, and TextCopyDialogListener holds both this box and the
		// original input.
		dialog.setButtonText(0, LocaleManager.getString2(context, 47));
		dialog.setButtonText(2, LocaleManager.getString2(context, 50));
		dialog.setClickListener(new TextCopyDialogListener(this, editText, input));
		dialog.setCustomView(editText);
		dialog.enableSoftInput();
		dialog.show();
	}
}
