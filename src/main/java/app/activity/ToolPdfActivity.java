/*
 * Lets the user build a PDF from the media items held by MediaPickerActivity. Each page can carry
 * a coloured label, and pages can be rotated or fitted. Labels live in the shared items list,
 * which starts with an empty root entry. The option dialogs add labels to it or pick from it
 * through ItemCallback. showSaveDialog collects format, size and file-name settings into an
 * options map and stores choices in SettingsStore under "Tool.Pdf." keys. The save step leads to
 * startExport, which records the output location, opens a progress dialog and runs PdfExportTask.
 * That task writes each page through one temporary JPEG and reports progress and errors back on
 * the UI thread.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import app.activity.dialogs.SizeSettingView;
import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.ExternalStorageAccessException;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.metadata.ExifOrientationReader;
import app.security.FileUtil;
import app.security.FileUtils;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.image.bitmap.PdfDocument;
import lib.io.LIoUtil;
import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

public class ToolPdfActivity extends MediaPickerActivity {
	/**
	 * Fallback output directory. Used when no path has been saved, and shown in place of a saved
	 * path that is a content path.
	 */
	private static final String defaultDir = FileUtil.getStandardDirectory("output");

	/**
	 * Refreshed from AppSettings in refreshState. When true, output goes to a URI, so startExport
	 * stores only the display name and showSaveDialog hides the file-name row.
	 */
	boolean useSaf;
	private ImageButton optionButton;
	private ImageButton saveButton;

	/**
	 * Label colours, given out in creation order. showNameDialog picks palette[items.size() %
	 * palette.length], so with 17 entries the 18th label wraps back to palette[0]; the root entry
	 * also uses palette[0].
	 */
	static int[] palette = new int[] {
		-6381922, -769226, -10011977, -16537100, -5317, -43230, -10453621, -1499549,
		-12627531, -16728876, -7617718, -16121, -8825528, -14575885, -16738680, -3285959,
		-26624
	};
	
	/**
	 * Receives the label the user created or picked in showNameDialog or showItemChooser.
	 */
	interface ItemCallback {
		void onItemSelected(ColorItem item);
	}

	/**
	 * List adapter over the shared label list. Each row is a single-line TextView drawn in the
	 * label's own colour.
	 */
	private static class ItemAdapter extends ListAdapterBase {
		private ArrayList<ColorItem> items;

		public ItemAdapter(ArrayList<ColorItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The row id is simply the position, so ids are stable only while the list is not
			// reordered.
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			TextView textView;
			// A row is built only when none is recycled. A recycled view can be cast to TextView
			// because this adapter creates no other view type.
			if (view == null) {
				textView = WidgetFactory.createStyledTextView(parent.getContext(), 16);
				int dp = LocaleManager.dpToPx(parent.getContext(), 4);
				textView.setPadding(dp, dp, dp, dp);
				textView.setMinimumHeight(LocaleManager.dpToPx(parent.getContext(), 48));
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setBackgroundResource(cook.myphoto.editor.R.drawable.widget_item_bg);
			} else {
				textView = (TextView) view;
			}
			ColorItem item = items.get(index);
			// An empty label displays as "/", as produced by getDisplayName.
			textView.setText(item.getDisplayName(parent.getContext()));
			textView.setTextColor(item.color);
			return textView;
		}
	}

	/**
	 * One bookmark label and its display colour. An empty label stands for the root entry that
	 * onSetupViews puts first.
	 */
	static class ColorItem {
		public ColorItem(String label, int color) {
			this.label = label;
			this.color = color;
		}

		public String getDisplayName(Context context) {
			// The root entry has an empty label, so it is shown as "/" instead of a blank row.
			if (label.length() <= 0) {
				return "/";
			}
			return label;
		}

		public String label;
		public int color;
	}

	/**
	 * Labels shared by the dialogs and the export. Index 0 is the root entry added in
	 * onSetupViews, and showNameDialog appends new ones. startExport copies the labels, in this
	 * order, into the task's bookmark list.
	 */
	ArrayList<ColorItem> items = new ArrayList<ColorItem>();

	@Override
	protected void refreshState() {
		useSaf = AppSettings.isSafEnabled();

	}

	/*package*/ void removeFile(String filePath) {
		// Deletion errors are swallowed, so a missing or locked file is silently left in place.
		try {
			LIoUtil.delete(filePath);
		} catch (ErrnoException2 e) {
		}
	}

	/*package*/ void showItemChooser(final ItemCallback callback) {
		// Final so the item click listener can close the dialog after a pick.
		final DialogBuilder builder = new DialogBuilder(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ItemAdapter adapter = new ItemAdapter(items);
		ListView list = WidgetFactory.createListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a click whose position lies outside the current list size; the
				// dialog is dismissed either way.
				if (position < items.size()) {
					callback.onItemSelected(items.get(position));
				}
				builder.dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the list take all vertical space in the root layout.
		params.weight = 1;
		root.addView(list, params);
		builder.setTitleAndMessage(LocaleManager.getString2(this, 280), null);
		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setDismissListener(new DialogBuilder.DismissListener() {
			@Override
			public void onDismissed(DialogBuilder dialog) {
			}
		});
		builder.setCustomView(root);
		builder.show();
	}

	/*package*/ void showNameDialog(final ItemCallback callback) {
		// Asks for a new label name. Only button 0 creates a label; any other button just closes
		// the dialog.
		DialogBuilder builder = new DialogBuilder(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText editText = WidgetFactory.createEditText(this);
		editText.setSingleLine(true);
		editText.setMinimumWidth(LocaleManager.dpToPx(this, 280));
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		root.addView(editText);

		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setButtonText(0, LocaleManager.getString2(this, 47));
		builder.setClickListener(new DialogBuilder.ButtonClickListener() {
			@Override
			public void onButtonClick(DialogBuilder dialog, int button) {
				if (button == 0) {
					String text = editText.getText().toString().trim();
					// An empty or all-whitespace name returns before dismiss(), so no label is
					// added and the dialog is not closed here.
					if (text.length() <= 0) {
						return;
					}
					// The new label's colour depends on how many labels exist. With only the root
					// entry present, items.size() is 1, so the first user label gets palette[1].
					ColorItem item = new ColorItem(text, palette[items.size() % palette.length]);
					items.add(item);

					// A null callback is allowed: the label is still added to items but nobody is
					// told.
					if (callback != null) {
						callback.onItemSelected(item);
					}
				}
				dialog.dismiss();
				return;
			}
		});

		builder.setCustomView(root);
		builder.show();
	}

	/*package*/ void showRotateDialog(final DialogBuilder parent, final boolean duplicate) {
		// Offers the rotation choices in the order 0, -90, +90, +180. RotateListener receives the
		// parent dialog and the duplicate flag so it can act on the choice.
		DialogBuilder builder = new DialogBuilder(this);
		builder.setItems(new String[] { "0\u00b0", "-90\u00b0", "+90\u00b0", "+180\u00b0" }, -1);
		builder.setItemSelectListener(new RotateListener(this, parent, duplicate));
		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setDismissListener(new DialogBuilder.DismissListener() {
			@Override
			public void onDismissed(DialogBuilder dialog) {
			}
		});
		builder.show();
	}

	/*package*/ void showFitDialog(final DialogBuilder parent) {
		// Offers four fit choices from localized strings; SortOrderListener2 handles the pick with
		// the parent dialog.
		DialogBuilder builder = new DialogBuilder(this);
		builder.setItems(new String[] { LocaleManager.getString2(this, 233), LocaleManager.getString2(this, 234),
				LocaleManager.getString2(this, 235), LocaleManager.getString2(this, 236) }, -1);
		builder.setItemSelectListener(new SortOrderListener2(this, parent));
		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setDismissListener(new DialogBuilder.DismissListener() {
			@Override
			public void onDismissed(DialogBuilder dialog) {
			}
		});
		builder.show();
	}
	
	/**
	 * cancel(true) may interrupt the background thread. The task then reports through onCancelled
	 * instead of onPostExecute, and the field is cleared so a later call does nothing.
	 */
	final void cancelTask() {
		if(exportTask != null) {
			exportTask.cancel(true);
			exportTask = null;
		}
	}
	
	/**
	 * The export currently running, if any; startExport replaces it and cancelTask clears it.
	 */
	private PdfExportTask exportTask;
	
	/**
	 * Records where the PDF goes, builds the progress dialog and starts the background export. An
	 * error in directory or temp-file setup shows a message and returns before any dialog or task
	 * is created.
	 */
	final void startExport(final Uri uri, final int quality, final int bgColor, final HashMap<String, Object> options, final boolean fitToBitmap) {
		if(useSaf) {
			// With SAF the name comes from the URI's display name, falling back to "a.pdf". The
			// lower-case check means "Scan.PDF" is kept as is, while "report" becomes
			// "report.pdf".
			String newFileName = FileUtil.getDisplayNameFromUri(this, uri);
			if(newFileName == null) {
				newFileName = "a.pdf";
			}
			if(!newFileName.toLowerCase(Locale.US).endsWith(".pdf")) {
				newFileName += ".pdf";
			}
			SettingsStore.getInstance().putString("Tool.Pdf.SaveFilename", newFileName);
		} else {
			// Splits the path at the last slash. For example, "/storage/x/out.pdf" gives directory
			// "/storage/x" and name "out.pdf". A path with no slash skips both mkdirs and the
			// saved settings.
			String outputPath = uri.getPath();
			int iSep = outputPath.lastIndexOf('/');
			String outputDir = null;
			String outputFileName = null;
			if (iSep >= 0) {
				outputDir = outputPath.substring(0, iSep);
				outputFileName = outputPath.substring(iSep + 1);
				try {
					LIoUtil.mkdirs(new File(outputDir));
				} catch (ErrnoException2 e) {
					// 17 is EEXIST: an existing directory is fine.
					if (!e.matchesErrno(17)) {
						showError(33, e.describe(this), null);
						return;
					}
				}
			}
			// Both parts are stored together, so showSaveDialog later rebuilds the same path as
			// the default.
			if (outputDir != null && outputFileName != null) {
				SettingsStore.getInstance().putString("Tool.Pdf.SavePath", outputDir);
				SettingsStore.getInstance().putString("Tool.Pdf.SaveFilename", outputFileName);
			}
		}
		
		final String tempFile;
		try {
			// The temp file holds one page image at a time. Failing to get it aborts the export
			// before the progress dialog opens.
			tempFile = getTempImagePath();
		} catch(ErrnoException2 e) {
			showError(33, e.describe(this), null);
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View saveLog = inflater.inflate(cook.myphoto.editor.R.layout.dialog_progress_log, null);
		final TextView logViewer = (TextView) saveLog.findViewById(cook.myphoto.editor.R.id.log_textview);
		final ProgressBar progressBar_small = (ProgressBar) saveLog.findViewById(cook.myphoto.editor.R.id.progressbar_small);
		final ProgressBar progressBar = (ProgressBar) saveLog.findViewById(cook.myphoto.editor.R.id.progressbar);
		progressBar.setProgress(0);

		// Progress dialog. Button 2 is enabled, button 1 is hidden and button 0 starts disabled.
		// PdfShareListener and PdfDoneListener receive the output URI and the activity for
		// handling the buttons.
		final DialogBuilder builder = new DialogBuilder(this);
		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setButtonText(1, LocaleManager.getString2(this, 75));
		builder.setButtonText(0, LocaleManager.getString2(this, 47));
		// Not cancelable, so the dialog cannot be closed by touching outside it while the export
		// runs.
		builder.setCancelable(false);
		builder.setClickListener(new PdfShareListener(this, uri));
		builder.setCancelListener(new PdfDoneListener(this));
		builder.setDismissListener(new DialogBuilder.DismissListener() {
			@Override
			public void onDismissed(DialogBuilder dialog) {
				// Undoes the keep-screen-on flag set at the end of startExport once the progress
				// dialog closes.
				FileUtils.setKeepScreenOn(ToolPdfActivity.this, false);
			}
		});
		builder.setButtonEnabled(2, true);
		builder.setButtonVisible(1, false);
		builder.setButtonEnabled(0, false);
		builder.setCustomView(saveLog);
		builder.setMarginRightBottom(90, 90);
		builder.show();

		// Copies the label texts at export time, so labels added while the task runs do not change
		// its bookmark list.
		ArrayList<String> labels = new ArrayList<String>();
		for (ColorItem item : items) {
			labels.add(item.label);
		}

		// The sources are the media list returned by showPermissionSettingsDialog().
		// PdfJobCallback gets the log view, both progress bars, the dialog, the temp file and the
		// URI for updating the UI.
		exportTask = new PdfExportTask(this, showPermissionSettingsDialog(), labels, uri, quality, bgColor, options, fitToBitmap, tempFile, new PdfJobCallback(this, logViewer, progressBar, progressBar_small, builder, tempFile, uri));
		exportTask.execute();
		
		// Keeps the screen on for the length of the export; the progress dialog's dismiss listener
		// turns it off.
		FileUtils.setKeepScreenOn(this, true);
	}

	/**
	 * Every export uses the fixed name "toolpdf.jpg" under "tmp", so each run overwrites the
	 * previous temp image. If the normal cache path fails, the fallback location is tried.
	 */
	private String getTempImagePath() throws ExternalStorageAccessException {
		try {
			return FileUtil.getCacheFilePath(this, "tmp", "toolpdf.jpg", true);
		} catch(ErrnoException2 e) {
			return FileUtil.getCacheFilePathFallback(this, "tmp", "toolpdf.jpg", true);
		}
	}
	
	/**
	 * Builds the save dialog from stored settings: quality defaults to 95, the file name to
	 * "a.pdf" and the directory to defaultDir.
	 */
	final void showSaveDialog() {
		final DialogBuilder builder = new DialogBuilder(this);

		final int saveQuality = SettingsStore.getInstance().getInt("Tool.Pdf.SaveQuality", 95);
		final String sizeMode = SettingsStore.getInstance().getString("Tool.Pdf.SaveSizeMode", "");

		String pdfPath = SettingsStore.getInstance().getString("Tool.Pdf.SavePath", defaultDir);
		// Only filename[0] is placed in the edit box, because ".pdf" is shown as a separate fixed
		// label.
		final String[] filename = FileUtil.splitFileName(SettingsStore.getInstance().getString("Tool.Pdf.SaveFilename", "a.pdf"));

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setMinimumWidth(LocaleManager.dpToPx(this, 280));
		int padding = LocaleManager.dpToPx(this, 8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.topMargin = padding;
		params2.weight = 1;

		// Shared options map filled by FormatSpinner and SizeSettingView and passed on by the save
		// callback. PdfExportTask later reads its "Size" and "Fit" entries.
		final HashMap<String, Object> options = new HashMap<String, Object>();

		final FormatSpinner formatSpinner = new FormatSpinner(this, LBitmapCodec.ImageFormat.PDF, false, true, options);
		formatSpinner.setQuality(saveQuality);
		formatSpinner.setDefaultQuality(95);
		linearLayout.addView(formatSpinner, params);
		
		final PreviewView previewView = new PreviewView(this, LBitmapCodec.ImageFormat.PDF);
		linearLayout.addView(previewView, params2);
		
		final CheckBox sizeCheckBox = WidgetFactory.createCheckBox(this);
		sizeCheckBox.setText(LocaleManager.getString2(this, 278));
		// The box starts checked only when the stored size mode is exactly "firstImage".
		sizeCheckBox.setChecked("firstImage".equals(sizeMode));
		linearLayout.addView(sizeCheckBox, params2);
		
		final SizeSettingView sizeSetting = new SizeSettingView(this, "Tool.Pdf.", options);
		// The size button is disabled while the box is checked. The click listener below keeps
		// that in sync on every toggle.
		sizeSetting.setSizeButtonEnabled(!sizeCheckBox.isChecked());
		linearLayout.addView(sizeSetting, params2);
		sizeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sizeSetting.setSizeButtonEnabled(!sizeCheckBox.isChecked());
			}
		});

		LinearLayout nameLayout = new LinearLayout(this);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(nameLayout, params2);

		final EditText fileNameEdit = WidgetFactory.createEditText(this);
		// content paths fall back to the default directory
		if (StorageHelper.isContentPath(pdfPath)) {
			// A saved content path cannot be typed as a file path, so defaultDir is shown with the
			// saved base name instead.
			fileNameEdit.setText(defaultDir + "/" + filename[0]);
		} else {
			fileNameEdit.setText(pdfPath + "/" + filename[0]);
		}
		fileNameEdit.setSingleLine(true);
		WidgetFactory.prepareEditText(fileNameEdit);
		fileNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		fileNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		fileNameEdit.setMinimumWidth(LocaleManager.dpToPx(this, 240));
		final TextView parameterError = WidgetFactory.createStyledTextView(this, Gravity.CENTER_HORIZONTAL);
		parameterError.setText(LocaleManager.getString2(this, 632));
		parameterError.setTextColor(LocaleManager.getThemeAttrColor(this, cook.myphoto.editor.R.attr.colorError));
		parameterError.setPadding(padding, padding, padding, padding);
		parameterError.setVisibility(View.GONE);

		// Zero width with weight 1 makes the edit box take whatever room the ".pdf" label and plus
		// button leave.
		LinearLayout.LayoutParams sparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		sparam.weight = 1;
		nameLayout.addView(fileNameEdit, sparam);
		final TextView ext = WidgetFactory.createTextView(this);
		ext.setText(".pdf");
		LinearLayout.LayoutParams sparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sparam2.setMarginEnd(LocaleManager.dpToPx(this, 8));
		nameLayout.addView(ext, sparam2);
		final ImageButton plusButton = new ImageButton(this);
		plusButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this, cook.myphoto.editor.R.drawable.ic_plus));
		// PdfNameListener gets the edit box so the plus button can act on its text.
		plusButton.setOnClickListener(new PdfNameListener(this, fileNameEdit));
		nameLayout.addView(plusButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Hidden error line, shown by PdfSaveCallback when validation fails.
		linearLayout.addView(parameterError);

		// With SAF the location comes from a URI, so the whole file-name row, including ".pdf" and
		// the plus button, is hidden.
		if (useSaf) {
			nameLayout.setVisibility(View.GONE);
		}

		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setButtonText(1, LocaleManager.getString2(this, 74));
		builder.setButtonText(0, LocaleManager.getString2(this, 351));
		builder.setButtonVisible(1, false);
		// PdfSaveCallback gets every control it needs to read and validate the settings before an
		// export starts.
		builder.setClickListener(new PdfSaveCallback(this, filename, formatSpinner, previewView, options, sizeCheckBox, fileNameEdit, parameterError));
		builder.setCancelListener(new PdfSaveClickListener(this, formatSpinner, sizeCheckBox, sizeSetting));
		builder.setDismissListener(new DialogBuilder.DismissListener() {
			// Runs on every dismissal, whatever button closed the dialog, so size settings are
			// saved even when the dialog is cancelled.
			@Override
			public void onDismissed(DialogBuilder dialog) {
				formatSpinner.destroy();
				sizeCheckBox.removeCallbacks(null);
				sizeSetting.saveSettings();
			}
		});
		builder.setCustomView(linearLayout);
		builder.show();
	}
	
	/**
	 * Background export: decodes each source, fixes its orientation, encodes it as JPEG to the
	 * temp path and adds it as a PDF page. UI callbacks run on the main thread through
	 * onProgressUpdate, onPostExecute and onCancelled.
	 */
	static class PdfExportTask extends AsyncTask<Void, Integer, Void> {
		public interface ExportListener {
			void onProgress(int progress, String log);
			void onFinished(String errorMessage, boolean cancelled);
		}
		
		/**
		 * Set by the render helpers or by the catch-all in doInBackground. It is read on the UI
		 * thread for the log line and the final report.
		 */
		private String errorMessage;
		private BaseActivity context;
		/**
		 * Byte budget handed to the decoder's options callback for each source image.
		 */
		private long maxBytes;
		private ArrayList<MediaItem> sources;
		private ArrayList<String> labels;
		private Uri outputUri;
		private int quality;
		private int bgColor;
		private HashMap<String, Object> options;
		private boolean fitToBitmap;
		private String outputPath;
		private ExportListener listener;
		private boolean cancelled;
		/**
		 * Index of the page whose log line shows the error, or -1 when the error belongs to no
		 * page.
		 */
		private int failedIndex;
		/**
		 * Theme error colour as "#RRGGBB" for the HTML log, with alpha dropped.
		 */
		private final String colorHex;
		
		public PdfExportTask(BaseActivity activity, ArrayList<MediaItem> sources, ArrayList<String> labels, Uri uri, int quality, int bgColor, // color
				HashMap<String, Object> options, boolean fitToBitmap, // pdf options
				String tempFile, ExportListener listener) {
			this.context = activity;
			// Cache budget minus two bytes per display pixel, divided by 8. For example, a
			// 1080×1920 display uses 4,147,200 bytes, so a 64,000,000 budget gives 7,481,600.
			// Budgets large enough to exceed 30,000,000 are capped.
			maxBytes = (MemoryUtil.getCacheBudget(activity) - (FileUtils.getDisplayWidth(activity) * FileUtils.getDisplayHeight(activity) * 2)) / 8;
			if(maxBytes > 30000000) {
				maxBytes = 30000000; // 30MB
			}
			this.sources = sources;
			this.labels = labels;
			this.outputUri = uri;
			this.quality = quality;
			// Forces full alpha. For example, 0x00FFFFFF becomes 0xFFFFFFFF, so transparent areas
			// are flattened onto an opaque background when encoded as JPEG.
			this.bgColor = bgColor | 0xFF000000;
			this.options = options;
			this.fitToBitmap = fitToBitmap;
			this.outputPath = tempFile;
			this.listener = listener;
			this.cancelled = false;
			this.failedIndex = -1;
			
			int errorColor = LocaleManager.getThemeAttrColor(activity, cook.myphoto.editor.R.attr.colorError);
			// Keeps only the low 24 bits. For example, an error colour of 0xFFB00020 gives
			// "#B00020".
			colorHex = String.format(Locale.US, "#%06X", errorColor & 0xFFFFFF);
		}

		/**
		 * A page's label comes from the source's data field. A null field, or any exception such
		 * as a failed cast, yields null, so the page gets no label.
		 */
		private String getItemName(int i) {
			try {
				ColorItem data = (ColorItem) sources.get(i).data;
				return data != null ? data.label : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		private String getFilePath(int i) {
			// Folder of the source path, passed with the page to addImage.
			return FileUtil.getFolderName(sources.get(i).path);
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			listener.onFinished(errorMessage, cancelled);
		}

		@Override
		protected Void doInBackground(Void... args) {
			BufferedOutputStream ostream = null;
			Bitmap bitmap = null;
			// page index reported when an exception is thrown, -1 outside the page loop
			int errorIndex = -1;
			try {
				// Opened through the content resolver for both SAF and file URIs, with a 128 KiB
				// buffer.
				ostream = new BufferedOutputStream(context.getContentResolver().openOutputStream(outputUri), 128 * 1024);
				// Default page size when options carry no two-element "Size" array.
				int outputWidth = 598;
				int outputHeight = 842;
				// 0 is the default fit. "Fill" gives 1 and "Stretch" gives 2, matched
				// case-insensitively; any other name stays 0.
				int scaleType = 0;
				if (options != null) {
					int[] size = (int[]) options.get("Size");
					if (size != null && size.length == 2) {
						outputWidth = size[0];
						outputHeight = size[1];
					}
					String scaleTypeName = (String) options.get("Fit");
					if (scaleTypeName != null) {
						if (scaleTypeName.equalsIgnoreCase("Fill")) {
							scaleType = 1;
						} else if (scaleTypeName.equalsIgnoreCase("Stretch")) {
							scaleType = 2;
						}
					}
				}

				PdfDocument pdf = null;
				int i = 0;

				while (i < sources.size()) {
					// Recorded each iteration so an exception thrown while handling this page is
					// reported against it.
					errorIndex = i;
					MediaItem source = sources.get(i);
					// The item's position field is passed as the extra rotation angle, applied
					// after the EXIF orientation.
					bitmap = renderPageBitmap(source, maxBytes, source.position);

					if (bitmap != null) {
						// The document is opened lazily on the first successful page. With
						// fitToBitmap, every page uses that first bitmap's size, e.g. 4000×3000.
						// If page 0 fails, pdf stays null and only the stream is closed.
						if (i == 0) {
							pdf = new PdfDocument();
							pdf.setBookmarks(labels);
							if (fitToBitmap) {
								pdf.open(ostream, bitmap.getWidth(), bitmap.getHeight());
							} else {
								pdf.open(ostream, outputWidth, outputHeight);
							}
						}

						// Every page is encoded to the same temp path, so the file holds only the
						// current page's image.
						LBitmapCodec.saveBitmap(bitmap, outputPath, LBitmapCodec.ImageFormat.JPEG, quality, bgColor, options);
						pdf.addImage(outputPath, bitmap.getWidth(), bitmap.getHeight(), scaleType, getItemName(i), getFilePath(i));
						// The result is stored back so the finally block does not recycle this
						// bitmap a second time.
						bitmap = BitmapHelper.recycleBitmap(bitmap);
						// Checked only after a page is added, so cancelling keeps the pages done
						// so far and still finishes the document.
						if (isCancelled()) {
							cancelled = true;
							break;
						}
						publishProgress(i);
						i++;
					} else {
						// A null bitmap means the render helpers usually set errorMessage. The
						// failing page is remembered and no further pages are tried.
						failedIndex = i;
						break;
					}
				}
				// Reset so a failure in finish or close is not reported against the last page.
				errorIndex = -1;

				if (pdf != null) {
					try {
						pdf.finish();
					} catch (ErrnoException2 e) {
						// A finish error is rethrown only when no earlier error exists, so a
						// page's error message is not overwritten.
						if (errorMessage == null) {
							throw e;
						}
					}
				}
				ostream.close();
				// Nulled so the finally block does not close the stream again.
				ostream = null;
			} catch (Throwable t) {
				t.printStackTrace();
				errorMessage = t.toString();
				failedIndex = errorIndex;
			} finally {
				if (bitmap != null) {
					BitmapHelper.recycleBitmap(bitmap);
				}
				if (ostream != null) {
					try {
						ostream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// One extra update reports the error. An index of -1 becomes a general error line
			// rather than a page line.
			if (errorMessage != null) {
				publishProgress(failedIndex);
			}

			return null;
		}

		@Override
		protected final void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			int i = values[0];
			// A negative index logs only the coloured error and reports progress as -1.
			if (i < 0) {
				listener.onProgress(-1, "<font color=\"" + colorHex + "\">" + errorMessage + "</font>" + "<br><br>\n");
			} else {
				// Publish current progress anyway.
				String progressText = sources.get(i).path;
				// Add error message to progress text if error happened.
				if (i == failedIndex) {
					progressText += " : <font color=\"" + colorHex + "\">" + errorMessage + "</font>";
				}
				progressText += "<br><br>\n";
				// Percent of pages done. For example, index 2 of 5 sources gives (3 × 100) / 5 =
				// 60.
				listener.onProgress((i + 1) * 100 / sources.size(), progressText);
			}
		}

		@Override
		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			listener.onFinished(errorMessage, cancelled);
		}

		/**
		 * Decodes a source as ARGB_8888, from its URI when present, otherwise from the title used
		 * as a file path. Known failures become localized messages and the method returns null.
		 */
		private Bitmap renderSource(MediaItem source, long maxBytes) {
			BitmapFactory.Options decodeOptions = BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);
			try {
				PdfBitmapOptionsCallback optionsCallback = new PdfBitmapOptionsCallback(this, maxBytes);
				if (source.uri != null) {
					return BitmapHelper.loadBitmapFromUri(context, source.uri, decodeOptions, true, true, optionsCallback);
				}
				return BitmapHelper.loadBitmapFromPath(source.title, decodeOptions, true, true, optionsCallback);
			} catch (FileMissingException e) {
				errorMessage = LocaleManager.getString2(context, 22);
			} catch (FileDecodeException e) {
				errorMessage = LocaleManager.getString2(context, 23);
			} catch (OutOfMemoryException e) {
				errorMessage = LocaleManager.getString2(context, 26);
			} catch (ErrnoException2 e) {
				e.printStackTrace();
				errorMessage = e.toString();
			}
			return null;
		}

		/**
		 * Reads the EXIF orientation from a separate stream that is closed afterwards; any failure
		 * there means no EXIF rotation. The image is then decoded, the EXIF orientation applied
		 * and rotateAngle added on top.
		 */
		private Bitmap renderPageBitmap(MediaItem source, long maxBytes, int rotateAngle) {
			int rotation = 0;
			InputStream istream = null;
			try {
				if (source.uri != null) {
					istream = context.getContentResolver().openInputStream(source.uri);
				} else {
					istream = new FileInputStream(source.title);
				}
				rotation = ExifOrientationReader.readOrientation(istream);
			} catch (Exception e) {
				e.printStackTrace();
				rotation = 0;
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Bitmap bitmap = renderSource(source, maxBytes);
			if (bitmap == null) {
				return null;
			}

			// Only orientation values the reader accepts trigger a transform; others leave the
			// decoded bitmap as it is.
			if (ExifOrientationReader.isValidOrientation(rotation)) {
				Bitmap rotated;
				try {
					rotated = BitmapHelper.applyExifOrientation(bitmap, rotation);
				} catch (ErrnoException2 e) {
					e.printStackTrace();
					errorMessage = e.toString();
					return null;
				} finally {
					// The decoded bitmap is recycled whether or not the transform succeeds; on
					// success the transformed copy replaces it.
					BitmapHelper.recycleBitmap(bitmap);
				}
				bitmap = rotated;
			}
			
			// Angles that are multiples of 360, such as 0 or -360, skip the rotate step. Others,
			// such as -90, produce a new bitmap.
			if (rotateAngle % 360 != 0) {
				try {
					return BitmapHelper.rotateBitmap(bitmap, rotateAngle);
				} catch (ErrnoException2 e) {
					e.printStackTrace();
					errorMessage = e.toString();
					return null;
				} finally {
					// The pre-rotation bitmap is always recycled here, so only the rotated result
					// or null leaves the method.
					BitmapHelper.recycleBitmap(bitmap);
				}
			}
			
			return bitmap;
		}
	}

	@Override
	protected void onSaveState() {
	}

	@Override
	protected void onReleaseResources() {
	}

	@Override
	protected void loadItems() {
		// Both toolbar buttons are enabled only when lockOrientationForSmallScreen() returns a
		// positive value.
		optionButton.setEnabled(lockOrientationForSmallScreen() > 0);
		saveButton.setEnabled(lockOrientationForSmallScreen() > 0);
	}

	@Override
	protected ItemStyler reportEnvironment() {
		return new ToolPdfPageAdapter(this);
	}

	@Override
	protected String getDialogTitle() {
		return LocaleManager.getString2(this, 277);
	}

	@Override
	protected void onSubActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	protected String requestStoragePermissions() {
		return "Tool.Pdf";
	}

	@Override
	protected void onSetupViews() {
		// Resets labels to just the root entry, so items is never empty after setup and index 0 is
		// always the root label.
		items.clear();
		items.add(new ColorItem("", palette[0]));

		optionButton = addImageButton(LocaleManager.getIconTintedDrawable(this, cook.myphoto.editor.R.drawable.ic_option));
		optionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionsDialog();
			}
		});
		saveButton = addImageButton(LocaleManager.getActionTintedDrawable(this, cook.myphoto.editor.R.drawable.ic_save));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSaveDialog();
			}
		});
		// Turns on append mode in MediaPickerActivity.
		setAppendMode(true);
	}
	
	/**
	 * Shows label and page actions. Each of the two button sets is chosen by whether any item is
	 * checked: checked items get one set of listeners, and otherwise a different set with other
	 * texts is used.
	 */
	final void showOptionsDialog() {
		final DialogBuilder builder = new DialogBuilder(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		int dp8 = LocaleManager.dpToPx(this, 8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = dp8;
		params.rightMargin = dp8;
		params.topMargin = dp8;
		params.bottomMargin = dp8;

		final boolean isChecked = hasCheckedItem();
		// Shows the count from reapplyLayout() when items are checked and "*" otherwise, e.g. "
		// (3)" or " (*)"; the rotate button reuses this suffix.
		String strItemCount = " (" + (isChecked ? String.valueOf(reapplyLayout()) : "*") + ")";
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.bottomMargin = dp8;
		TextView selectedItemsText = WidgetFactory.createTextView(this);
		selectedItemsText.setText(LocaleManager.getString2(this, 279) + strItemCount);
		linearLayout.addView(selectedItemsText);
		
		LinearLayout controlLayout = new LinearLayout(this);
		controlLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(controlLayout, params);
		
		if(!isChecked) {
			Button newLabelButton = new Button(this);
			newLabelButton.setText(LocaleManager.getString2(this, 281));
			newLabelButton.setOnClickListener(new ToolPdfClickListener2(this, builder));
			controlLayout.addView(newLabelButton, params2);
			// The choose-label button appears only once a label beyond the root entry exists.
			if (items.size() > 1) {
				Button chooseLabelButton = new Button(this);
				chooseLabelButton.setText(LocaleManager.getString2(this, 282));
				chooseLabelButton.setOnClickListener(new PdfToolClickListener(this, builder));
				controlLayout.addView(chooseLabelButton, params2);
			}
			Button rootLabelButton = new Button(this);
			rootLabelButton.setText(LocaleManager.getString2(this, 283));
			rootLabelButton.setOnClickListener(new PdfClickListener(this, builder));
			controlLayout.addView(rootLabelButton, params2);
			Button clearLabelButton = new Button(this);
			clearLabelButton.setText(LocaleManager.getString2(this, 284));
			clearLabelButton.setOnClickListener(new ToolPdfClickListener3(this, builder));
			controlLayout.addView(clearLabelButton, params2);
		} else {
			Button newLabelButton = new Button(this);
			newLabelButton.setText(LocaleManager.getString2(this, 285));
			newLabelButton.setOnClickListener(new PdfToolClickListener2(this, builder));
			controlLayout.addView(newLabelButton, params2);
			if (items.size() > 1) {
				Button chooseLabelButton = new Button(this);
				chooseLabelButton.setText(LocaleManager.getString2(this, 286));
				chooseLabelButton.setOnClickListener(new PdfDialogClickListener(this, builder));
				controlLayout.addView(chooseLabelButton, params2);
			}
			Button rootLabelButton = new Button(this);
			rootLabelButton.setText(LocaleManager.getString2(this, 287));
			rootLabelButton.setOnClickListener(new ToolPdfClickListener22(this, builder));
			controlLayout.addView(rootLabelButton, params2);
			Button clearLabelButton = new Button(this);
			clearLabelButton.setText(LocaleManager.getString2(this, 288));
			clearLabelButton.setOnClickListener(new ToolPdfClickListener4(this, builder));
			controlLayout.addView(clearLabelButton, params2);
		}

		ImageView divider = new ImageView(this);
		divider.setBackgroundColor(LocaleManager.resolveColor(this, cook.myphoto.editor.R.color.divider));
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(this, 1));
		dividerParams.leftMargin = 0;
		dividerParams.rightMargin = 0;
		dividerParams.topMargin = 0;
		dividerParams.bottomMargin = dp8;
		linearLayout.addView(divider, dividerParams);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(layout);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.weight = 1;
		Button rotateButton = WidgetFactory.createButton(this);
		rotateButton.setText(LocaleManager.getString2(this, 644) + strItemCount);
		// PdfActionClickListener gets isChecked so the rotate action can tell checked items apart
		// from the whole list.
		rotateButton.setOnClickListener(new PdfActionClickListener(this, builder, isChecked));
		layout.addView(rotateButton, params3);
		Button fitButton = WidgetFactory.createButton(this);
		fitButton.setText(LocaleManager.getString2(this, 232));
		fitButton.setOnClickListener(new PdfClickListener2(this, builder));
		layout.addView(fitButton, params3);

		builder.setButtonText(2, LocaleManager.getString2(this, 50));
		builder.setDismissListener(new DialogBuilder.DismissListener() {
			@Override
			public void onDismissed(DialogBuilder dialog) {
			}
		});
		builder.setCustomView(linearLayout);
		// Applies an offset of 360 and 0 through setMarginLeftTop.
		builder.setMarginLeftTop(360, 0);
		builder.show();
	}
}
