/*
 * Batch save task that rewrites the EXIF date fields of JPEG images, either shifting each image's
 * own time by a signed day/hour/minute/second offset or setting one fixed time. Saved settings are
 * loaded into fields by setResultListener. prepare then builds the option views from those fields,
 * and buildName reads the chosen mode and time back from the views. setFinishListener writes the
 * fields back under the same keys. saveImage checks the JPEG header, computes the date string,
 * fills the EXIF writer entries and encodes to a temporary path before moving the result to the
 * output.
 */
package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cook.myphoto.editor.R;

import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import app.metadata.MetadataFields;
import core.settings.SettingsStore;
import app.language.LocaleManager;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MetadataTimeOption extends ImageSaveTask {
	/**
	 * This is the colon-separated "yyyy:MM:dd HH:mm:ss" form EXIF uses. Locale.US keeps the digits
	 * ASCII whatever the device locale is.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
	private final String formatMessage;
	private final StringTemplate nameParams;
	final String timeLabel, timeSetLabel;
	/**
	 * Either "Shift" or "Set"; prepare turns any other value into "Shift".
	 */
	private String timeMode;
	/**
	 * A negative value means subtract. The default from setResultListener is 1.
	 */
	int shiftSign;
	int shiftDay;
	int shiftHour;
	int shiftMinute;
	int shiftSecond;
	/**
	 * Fixed time used in "Set" mode, stored in dateFormat's pattern.
	 */
	private String setTime;
	boolean includeDateTimeField;

	public MetadataTimeOption(Context context, String suffix, String savePath) {
		super(context, suffix, savePath);

		// The format message is rendered once with "JPEG" and reused for every image that fails
		// the header check.
		StringTemplate st = new StringTemplate(LocaleManager.getString2(context, 25));
		st.put("format", "JPEG");
		formatMessage = st.render();
		nameParams = new StringTemplate(LocaleManager.getString2(context, 257));


		// timeSetLabel extends timeLabel with one more field name; the checkbox switches the
		// description between the two.
		timeLabel = LocaleManager.getString2(context, 395)
				+ ", " + LocaleManager.getString2(context, 396);

		timeSetLabel = timeLabel + ", " + LocaleManager.getString2(context, 397);
	}

	// Accessors used by the listener classes.
	static void access$4100(MetadataTimeOption option, Button btn, Calendar cal) {
		option.showTime(btn, cal);
	}

	static void access$4200(MetadataTimeOption option, Context context, Button shiftBtn) {
		option.showShiftDialog(context, shiftBtn);
	}

	static void access$4300(MetadataTimeOption option, Button dateBtn, Calendar cal) {
		option.showDate(dateBtn, cal);
	}

	@Override
	public void setFinishListener(SettingsStore.CurveSettings s) {
		// Keys here must match the ones read in setResultListener, or saved choices stop
		// round-tripping.
		s.putString("MetadataTimeMode", timeMode);

		s.putInt("MetadataTimeShiftSign", shiftSign);
		s.putInt("MetadataTimeShiftDay", shiftDay);
		s.putInt("MetadataTimeShiftHour", shiftHour);
		s.putInt("MetadataTimeShiftMinute", shiftMinute);
		s.putInt("MetadataTimeShiftSecond", shiftSecond);

		s.putString("MetadataTimeSetTime", setTime);

		s.putBoolean("MetadataTimeIncludeDateTimeField", includeDateTimeField);
	}

	@Override
	public void setResultListener(SettingsStore.CurveSettings s) {
		// With no stored settings, the defaults are "Shift" mode, a positive sign and a zero
		// offset.
		timeMode = s.getString("MetadataTimeMode", "Shift");

		shiftSign = s.getInt("MetadataTimeShiftSign", 1);
		shiftDay = s.getInt("MetadataTimeShiftDay", 0);
		shiftHour = s.getInt("MetadataTimeShiftHour", 0);
		shiftMinute = s.getInt("MetadataTimeShiftMinute", 0);
		shiftSecond = s.getInt("MetadataTimeShiftSecond", 0);

		setTime = s.getString("MetadataTimeSetTime", "");
		// An empty or missing stored time falls back to the current time, so prepare always has a
		// parseable value.
		if (setTime == null || setTime.isEmpty()) {
			Calendar cal = Calendar.getInstance();
			setTime = dateFormat.format(cal.getTime());
		}

		includeDateTimeField = s.getBoolean("MetadataTimeIncludeDateTimeField", false);
	}

	/**
	 * Writes HH:mm:ss with zero padding; with showDate's text and a space between them this
	 * matches dateFormat, which buildName depends on.
	 */
	final void showTime(Button btn, Calendar cal) {
		btn.setText(String.format(Locale.US, "%02d:%02d:%02d",
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND)));
	}

	@Override
	protected boolean canProcess(Context context, ImageJob job) {
		InputStream ins = null;
		try {
			if (job.item.uri != null) {
				ins = context.getContentResolver().openInputStream(job.item.uri);
			} else {
				ins = new FileInputStream(job.item.title);
			}

			int c1 = ins.read();
			int c2 = ins.read();
			if (c1 < 0 || c2 < 0) {
				setErrorMessage(formatMessage);
				return false;
			}

			if ((c1 & 0xff) != 0xff || (c2 & 0xff) != 0xd8) {
				setErrorMessage(formatMessage);
				return false;
			}
			return true;
		} catch (FileNotFoundException e) {
			// A missing file gets a localized message, while other I/O errors report the exception
			// text.
			e.printStackTrace();
			setErrorMessage(formatString(22));
		} catch (IOException e) {
			e.printStackTrace();
			setErrorMessage(e.toString());
		} finally {
			// The stream is closed on every path, including the early returns.
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}


	/**
	 * Text for the shift button and preview. A negative sign shows " - ", any other value shows "
	 * + ", and the day part appears only when days are above zero: (-1, 2, 3, 4, 5) gives " - 2d
	 * 03:04:05", while (1, 0, 1, 2, 3) gives " + 01:02:03".
	 */
	final String formatShift(int po, int dd, int hh, int mm, int ss) {
		String sgn = (po < 0) ? " - " : " + ";
		if (dd > 0) {
			return String.format(Locale.US, "%s%dd %02d:%02d:%02d", sgn, dd, hh, mm, ss);
		} else {
			return String.format(Locale.US, "%s%02d:%02d:%02d", sgn, hh, mm, ss);
		}
	}

	/*package*/ void showShiftDialog(final Context context, final Button shiftBtn) {
		DialogBuilder dlg = new DialogBuilder(context);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);

		final TextView label = WidgetFactory.createTextView(context, 0x11);
		// The sign is held in a one-element array so the +/- button listeners, the preview updater
		// and the confirm listener all read and change the same value. The fields stay unchanged
		// until the dialog listener runs.
		final int polar[] = {shiftSign};
		final int[] labelIds = {178, 180, 181, 182};
				// The picker array is handed to the preview updater before it is filled; the loop
				// below fills it before updateLabel first runs.
				final NumberPicker pickers[] = new NumberPicker[labelIds.length];
		final Runnable updateLabel = new PreviewUpdater(this, label, polar, pickers);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int padding = LocaleManager.dpToPx(context, 8);
		row.setPadding(0, 0, 0, padding);
		box.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		final ImageButton addButton = new ImageButton(context);
		addButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_plus));
		row.addView(addButton, tabLayoutParams);

		final ImageButton subButton = new ImageButton(context);
		subButton.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_minus));
		row.addView(subButton, tabLayoutParams);

		row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));

		addButton.setOnClickListener(new SelectClickListener2(this, addButton, subButton, polar, updateLabel));
		subButton.setOnClickListener(new SelectionClickListener(this, addButton, subButton, polar, updateLabel));

		// Exactly one of the +/- buttons starts selected; zero counts as adding.
		if (polar[0] < 0) {
			addButton.setSelected(false);
			subButton.setSelected(true);
		} else {
			addButton.setSelected(true);
			subButton.setSelected(false);
		}

		final ValueChangeRunner valueChangeRunner = new ValueChangeRunner(this, updateLabel);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.BOTTOM);
		box.addView(layout);

		padding = LocaleManager.dpToPx(context, 8);
		int textSize = WidgetFactory.getSmallTextSize(context);
		LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < labelIds.length; i++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.VERTICAL);
			// Every column except the last gets end padding, so the four pickers are evenly spaced
			// with no trailing gap.
			rowLayout.setPaddingRelative(0, 0, (i + 1 < labelIds.length) ? padding : 0, 0);
			layout.addView(rowLayout, tabParams);

			TextView rowLabel = WidgetFactory.createTextView(context, EditorInfo.TYPE_CLASS_TEXT);
			rowLabel.setSingleLine(true);
			rowLabel.setText(LocaleManager.getString2(context, labelIds[i]));
			WidgetFactory.setTextSize(rowLabel, textSize);
			rowLayout.addView(rowLabel);

			NumberPicker picker = new NumberPicker(context);
			rowLayout.addView(picker);
			picker.setOnValueChangedListener(valueChangeRunner);
			pickers[i] = picker;
		}
		// Ranges are 0–365 days, 0–23 hours, 0–59 minutes and 0–59 seconds. The values must be set
		// after the ranges, because a value outside the current range is clamped.
		pickers[0].setMinValue(0);
		pickers[0].setMaxValue(365);
		pickers[0].setValue(shiftDay);
		pickers[1].setMinValue(0);
		pickers[1].setMaxValue(23);
		pickers[1].setValue(shiftHour);
		pickers[2].setMinValue(0);
		pickers[2].setMaxValue(59);
		pickers[2].setValue(shiftMinute);
		pickers[3].setMinValue(0);
		pickers[3].setMaxValue(59);
		pickers[3].setValue(shiftSecond);

		// Runs once by hand so the preview shows the starting offset before any picker changes.
		updateLabel.run();


		dlg.setButtonText(2, formatString(50));
		dlg.setButtonText(0, formatString(52));
		dlg.setClickListener(new PickerDialogListener(this, pickers, polar, shiftBtn));

		dlg.setCustomView(box);
		dlg.show();
	}

	/*package*/ void showDate(Button dateBtn, Calendar cal) {
		// Calendar months start at zero, hence the +1.
		dateBtn.setText(String.format(Locale.US, "%04d:%02d:%02d",
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH)));
	}

	@Override
	public void prepare(ToolPage model, Context context) {
		LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

		final RadioButton shiftRadioButton = WidgetFactory.createRadioButton(context);
		shiftRadioButton.setId(1000);
		shiftRadioButton.setText(LocaleManager.getString2(context, 428));
		radioGroup.addView(shiftRadioButton, layoutParams);
		final RadioButton setRadioButton = WidgetFactory.createRadioButton(context);
		setRadioButton.setId(2000);
		setRadioButton.setText(LocaleManager.getString2(context, 429));
		radioGroup.addView(setRadioButton, layoutParams);

		model.bindView(radioGroup);


		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		final Button shiftBtn = WidgetFactory.createButton(context);
		shiftBtn.setText(formatShift(shiftSign, shiftDay, shiftHour, shiftMinute, shiftSecond));
		shiftBtn.setOnClickListener(new ActionButtonListener(this, context, shiftBtn));
		layout.addView(shiftBtn, tabLayoutParams);

		final LinearLayout setLayout = new LinearLayout(context);
		setLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(setLayout, tabLayoutParams);

		LinearLayout pickerLayout = new LinearLayout(context);
		pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
		setLayout.addView(pickerLayout);

		Date now;
		try {
			// An unparseable stored time falls back to the current time instead of failing the
			// page.
			now = dateFormat.parse(setTime);
		} catch (ParseException e) {
			e.printStackTrace();
			now = null;
		} catch (Exception e) {
			e.printStackTrace();
			now = null;
		}
		if (now == null) {
			now = new Date();
		}
		// One Calendar is shared by the date, time and reset listeners, so each sees the others'
		// edits.
		final Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		final Button dateBtn = new Button(context);
		dateBtn.setId(2100);
		dateBtn.setOnClickListener(new DatePickerClickListener(this, context, cal, dateBtn));
		pickerLayout.addView(dateBtn, tabLayoutParams);
		showDate(dateBtn, cal);

		final Button timeBtn = new Button(context);
		timeBtn.setId(2200);
		timeBtn.setOnClickListener(new TimePickerClickListener(this, context, cal, timeBtn));
		pickerLayout.addView(timeBtn, tabLayoutParams);
		showTime(timeBtn, cal);

		Button resetBtn = new Button(context);
		resetBtn.setText(LocaleManager.getString2(context, 430));
		resetBtn.setOnClickListener(new DateClickListener(this, cal, dateBtn, timeBtn));
		setLayout.addView(resetBtn);

		model.bindView(layout);


		LinearLayout metadataLayout = new LinearLayout(context);
		metadataLayout.setOrientation(LinearLayout.VERTICAL);

		final TextView textDesc = WidgetFactory.createSecondaryTextView(context);
		textDesc.setPaddingRelative(LocaleManager.dpToPx(context, 32), 0, 0, 0);
		WidgetFactory.setTextSizeResource(textDesc, R.dimen.base_text_small_size);

		final CheckBox checkBox = WidgetFactory.createCheckBox(context);
		StringTemplate st = new StringTemplate(LocaleManager.getString2(context, 431));
		st.put("name", LocaleManager.getString2(context, 397));
		checkBox.setText(st.render());
		checkBox.setChecked(includeDateTimeField);
		checkBox.setOnClickListener(new CheckBoxTextToggleListener(this, checkBox, textDesc));
		metadataLayout.addView(checkBox);

		textDesc.setText(includeDateTimeField ? timeSetLabel : timeLabel);
		metadataLayout.addView(textDesc);

		model.bindView(metadataLayout);


		View.OnClickListener myClickListener = new VisibilityToggleListener3(
				this, shiftRadioButton, shiftBtn, setLayout);

		shiftRadioButton.setOnClickListener(myClickListener);
		setRadioButton.setOnClickListener(myClickListener);

		// The listener is called directly so the initial mode gets the same visibility handling as
		// a user click.
		if ("Set".equals(timeMode)) {
			setRadioButton.setChecked(true);
			myClickListener.onClick(setRadioButton);
		} else {
			timeMode = "Shift";
			shiftRadioButton.setChecked(true);
			myClickListener.onClick(shiftRadioButton);
		}
	}

	@Override
	public String buildName(ToolPage model) {
		View radioGroup = model.createView(0);
		RadioButton radioButton = (RadioButton) radioGroup.findViewById(1000);
		if (radioButton.isChecked()) {
			timeMode = "Shift";
		} else {
			timeMode = "Set";
		}

		View layout = model.createView(1);
		final Button dateBtn = (Button) layout.findViewById(2100);
		final Button timeBtn = (Button) layout.findViewById(2200);
		setTime = dateBtn.getText().toString() + " " + timeBtn.getText().toString();
		if ("Shift".equals(timeMode) && (shiftDay == 0) && (shiftHour == 0) && (shiftMinute == 0) && (shiftSecond == 0)) {
			nameParams.put("name", formatString(428));
			return nameParams.render();
		} else {
			return null;
		}
	}

	@Override
	protected Bitmap processFrame(ImageJob job, Bitmap bitmap) {
		return null;
	}

	@Override
	public boolean hasCustomProfile() {
		return true;
	}

	@Override
	protected boolean saveImage(Context context, ImageJob job) {
		// Non-JPEG or unreadable inputs stop here; canProcess has already set the error message.
		if (!canProcess(context, job)) {
			return false;
		}

		String value;
		if ("Shift".equals(timeMode)) {
			// The shift is applied to the date taken when it is positive, otherwise to the
			// modified time.
			long time = (job.dateTaken > 0) ? job.dateTaken : job.modified;
			// The sum is in seconds, computed as int and then made long before the ×1000. For
			// example, 1d 02:03:04 gives 93784 s, which is 93,784,000 ms. The picker maximum of
			// 365d 23:59:59 is 31,622,399 s, which fits in an int.
			long shift = ((long) ((shiftDay * (24 * 60 * 60)) + (shiftHour * (60 * 60)) + (shiftMinute * 60) + shiftSecond)) * 1000;
			// Only a positive sign adds; zero or negative subtracts.
			if (shiftSign > 0) {
				time += shift;
			} else {
				time -= shift;
			}
			value = dateFormat.format(time);
		} else {
			value = setTime;
		}

		// Every writer entry gets a value: the two original/digitized dates always get the new
		// time, DateTime gets it only when the checkbox is on, and every other entry is set to an
		// empty string.
		job.settings.exifWriter.reset();
		for (MetadataFields.MetadataEntry e : job.settings.exifWriter.getEntries()) {
			String name = e.getTagName();
			if ("DateTimeOriginal".equals(name)) {
				e.setCurrentValue(value);
			} else if ("DateTimeDigitized".equals(name)) {
				e.setCurrentValue(value);
			} else if ("DateTime".equals(name) && includeDateTimeField) {
				e.setCurrentValue(value);
			} else {
				e.setCurrentValue("");
			}
		}
		job.settings.metadataMode = 0;
		job.settings.flags = -1L;
		job.settings.updateNonEmptyOnly = true;

		final String tempPath = getTempPath();

		int state = encodeAndSave(context, job.item.uri,
				job.item.title, tempPath, job,
				false, false, true);

		// A negative state removes the partial temp file before reporting, while a zero state
		// reports without deleting. Each case gets its own message suffix.
		if (state < 0) {
			try {
				LIoUtil.delete(tempPath);
			} catch (ErrnoException2 ignored) {
			}
			setErrorMessage(formatString(256) + ": #2");
			return false;
		}
		if (state == 0) {
			setErrorMessage(formatString(256) + ": #3");
			return false;
		}

		// Only a positive state reaches the move from the temp path to the job's output.
		return moveOutput(tempPath, job.output, job);
	}
}
