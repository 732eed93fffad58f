/*
 * Packs the picked media items into a zip archive. The save button opens showCompressDialog, which
 * collects the compression level, comment charset, comment text and, unless compactLayout is set,
 * a target path. saveOutput, reachable from the listener classes through access$3300, remembers
 * the target in settings, shows a progress dialog that cannot be cancelled and starts ZipTask.
 * ZipTask writes each item through ArchiveWriter on a background thread and reports HTML log lines
 * and a percentage to ZipProgressCallback on the UI thread. compactLayout, refreshed from
 * AppSettings.isSafEnabled, changes both the dialog layout and how saveOutput names the file.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.settings.SettingsStore;
import cook.myphoto.editor.R;
import app.security.FileUtil;
import app.security.FileUtils;
import app.exception.ErrnoException2;
import app.compat.MediaStreams;
import core.zip.ArchiveWriter;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.Deflater;

public class ToolZipActivity extends MediaPickerActivity {
	/**
	 * Used in the path field when the remembered save path is a content URI, and as the default
	 * save path setting.
	 */
	private static final String defaultSaveDir = FileUtil.getAppDirectory("output");
	/**
	 * saveOutput sets this; cancelZipTask cancels and clears it, so it is null when no task was
	 * started or after cancelling.
	 */
	private ZipTask zipTask;
	private ImageButton saveButton;
	/*package*/ boolean compactLayout;

	@Override
	protected String requestStoragePermissions() {
		return "Tool.Zip";
	}

	@Override
	protected void refreshState() {
		// Read on each refresh, so the dialog layout and the saveOutput branch follow the current
		// SAF setting.
		compactLayout = AppSettings.isSafEnabled();
	}

	@Override
	protected void onSaveState() {
	}

	@Override
	protected void onSetupViews() {
		this.saveButton = addImageButton(LocaleManager.getActionTintedDrawable(this, R.drawable.ic_save));
		this.saveButton.setOnClickListener(new ZipClickListener(this));
	}

	@Override
	protected String getDialogTitle() {
		return LocaleManager.getString2(this, 271);
	}

	@Override
	protected void loadItems() {
		// Saving is possible only while lockOrientationForSmallScreen() returns a positive value.
		this.saveButton.setEnabled(lockOrientationForSmallScreen() > 0);
	}

	@Override
	protected void onReleaseResources() {
	}

	/*package*/ final void showCompressDialog() {
		DialogBuilder dlg = new DialogBuilder(this);
		// Choices remembered from the last run; the defaults are level 6, charset UTF-8, the app
		// output directory and a.zip.
		int initCompLevel = SettingsStore.getInstance().getInt("Tool.Zip.CompressionLevel", 6);
		final String initComment = SettingsStore.getInstance().getString("Tool.Zip.CommentCharset", "UTF-8");
		final String initSavePath = SettingsStore.getInstance().getString("Tool.Zip.SavePath", defaultSaveDir);
		final String[] initSaveFilename = FileUtil.splitFileName(SettingsStore.getInstance().getString("Tool.Zip.SaveFilename", "a.zip"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad_common = LocaleManager.dpToPx(this, 8);
		// Single-element arrays let the click listeners change the level and charset in place, and
		// the dialog listener and dismiss callback read the same arrays.
		final int[] compLevel = new int[] { initCompLevel };
		LinearLayout r = new LinearLayout(this);
		r.setOrientation(LinearLayout.HORIZONTAL);
		r.setPadding(0, pad_common, 0, pad_common);
		layout.addView(r);
		final Button btn = new Button(this);
		// levelLabel shows the number; for example, level 6 becomes the localized label followed
		// by " : #6".
		btn.setText(levelLabel(this, compLevel[0]));
		LinearLayout.LayoutParams fillRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fillRowParams.weight = 1;
		r.addView(btn, fillRowParams);
		btn.setOnClickListener(new LevelClickListener(this, compLevel, btn));
		r = new LinearLayout(this);
		r.setOrientation(LinearLayout.HORIZONTAL);
		r.setPadding(0, pad_common, 0, 0);
		layout.addView(r);
		LinearLayout.LayoutParams fillRowParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fillRowParams2.weight = 1;
		View v = WidgetFactory.createLabel(this);
		((TextView)v).setText(LocaleManager.getString2(this, 89));
		r.addView(v, fillRowParams2);
		final String[] commentCharset = new String[] { initComment };
		final Button btn_charset = WidgetFactory.createButton(this);
		btn_charset.setText(commentCharset[0]);
		btn_charset.setOnClickListener(new ZipClickListener2(this, commentCharset, btn_charset));
		r.addView(btn_charset, fillRowParams2);
		final EditText et_comment = WidgetFactory.createEditText(this);
		et_comment.setGravity(Gravity.TOP);
		// 多行显示
		et_comment.setSingleLine(false);
		et_comment.setLines(5);
		et_comment.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// In compact layout the path row is hidden, so the comment is the last field and its IME
		// action is Done. Otherwise Next moves on to the path field.
		if (compactLayout) {
			et_comment.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		} else {
			et_comment.setImeOptions(EditorInfo.IME_ACTION_NEXT|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
		LinearLayout.LayoutParams lp_et_comment = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_et_comment.weight = 1;
		lp_et_comment.bottomMargin = pad_common;
		layout.addView(et_comment, lp_et_comment);
		r = new LinearLayout(this);
		r.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(r);
		final EditText et_saveas = WidgetFactory.createEditText(this);
		// A content path can't be edited as text, so the default directory is shown instead. Only
		// element 0 of the split remembered name goes into the field, next to a fixed .zip label.
		if (StorageHelper.isContentPath(initSavePath)) {
			et_saveas.setText(defaultSaveDir + "/" + initSaveFilename[0]);
		} else {
			et_saveas.setText(initSavePath + "/" + initSaveFilename[0]);
		}
		et_saveas.setSingleLine(true);
		WidgetFactory.configureSingleLine(et_saveas);
		et_saveas.setInputType(InputType.TYPE_CLASS_TEXT);
		et_saveas.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		et_saveas.setMinimumWidth(LocaleManager.dpToPx(this, 240));
		final TextView tv_err = WidgetFactory.createTextView(this, Gravity.CENTER_HORIZONTAL);
		tv_err.setText(LocaleManager.getString2(this, 38));
		tv_err.setTextColor(LocaleManager.getThemeAttrColor(this, R.attr.colorError));
		tv_err.setPadding(pad_common, pad_common, pad_common, pad_common);
		tv_err.setVisibility(View.GONE);
		// Zero width with weight 1 lets the path field take whatever space the .zip label and the
		// plus button leave.
		LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		weightParams.weight = 1;
		r.addView(et_saveas, weightParams);
		v = WidgetFactory.createLabel(this);
		((TextView)v).setText(".zip");
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wrapParams.setMarginEnd(LocaleManager.dpToPx(this, 8));
		r.addView(v, wrapParams);
		final ImageButton btn_saveas = new ImageButton(this);
		btn_saveas.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_plus));
		btn_saveas.setOnClickListener(new ZipNameClickListener(this, et_saveas));
		r.addView(btn_saveas, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.addView(tv_err);
		// Compact layout hides the whole path row, to match saveOutput's compact branch, which
		// takes the name from the URI itself.
		if (compactLayout) {
			r.setVisibility(View.GONE);
		}
		dlg.setButtonText(2, LocaleManager.getString2(this, 50));
		dlg.setButtonText(1, LocaleManager.getString2(this, 74));
		dlg.setButtonText(0, LocaleManager.getString2(this, 351));
		// Only buttons 2 and 0 show. The click listener gets every input plus the error label; the
		// dismiss callback gets the level and charset arrays.
		dlg.setButtonVisible(1, false);
		dlg.setClickListener(new ZipDialogListener(this, compLevel, et_comment, commentCharset, et_saveas, tv_err));
		dlg.setOnDismissListener(new ZipOptionsCallback(this, compLevel, commentCharset));
		dlg.setCustomView(layout);
		dlg.show();
	}

	/*package*/ void saveOutput(Uri outputUri, int compLevel, String zipComment, String commentCharset) {
		// A compact-layout URI names a document, so only its display name is remembered. It
		// defaults to a.zip and gains .zip when that ending is missing in any case: "photos"
		// becomes "photos.zip", while "Photos.ZIP" stays.
		if (compactLayout) {
			String filename = FileUtil.getFileName(this, outputUri);
			if (filename == null) {
				filename = "a.zip";
			}
			String lc = filename.toLowerCase(Locale.US);
			if (!lc.endsWith(".zip")) {
				filename = filename + ".zip";
			}
			SettingsStore.getInstance().putString("Tool.Zip.SaveFilename", filename);
		} else {
			// Otherwise the URI path is split at its last slash; for example, /sdcard/out/a.zip
			// gives directory /sdcard/out and name a.zip. With no slash, nothing is created or
			// remembered.
			String path = outputUri.getPath();
			String savePath = null, saveFile = null;
			int i = path.lastIndexOf('/');
			if (i >= 0) {
				savePath = path.substring(0, i);
				saveFile = path.substring(i + 1);
				try {
					LIoUtil.mkdirs(new File(savePath));
				} catch (ErrnoException2 e) {
					// 17 is EEXIST
					if (!e.matchesErrno(17)) {
						// Any errno other than EEXIST shows the error and returns before settings
						// change or the task starts.
						showError(33, e.describe(this), null);
						return;
					}
				}
			}
			if (savePath != null && saveFile != null) {
				SettingsStore.getInstance().putString("Tool.Zip.SavePath", savePath);
				SettingsStore.getInstance().putString("Tool.Zip.SaveFilename", saveFile);
			}
		}
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress_log, null);
		final TextView tv = (TextView)v.findViewById(R.id.log_textview);
		ProgressBar progressWheel = (ProgressBar)v.findViewById(R.id.progressbar_small);
		final ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progressbar);
		progressBar.setProgress(0);
		DialogBuilder dlg = new DialogBuilder(this);
		dlg.setButtonText(2, LocaleManager.getString2(this, 50));
		dlg.setButtonText(1, LocaleManager.getString2(this, 75));
		dlg.setButtonText(0, LocaleManager.getString2(this, 47));
		// Because it is not cancelable, the dialog closes only through its buttons. Button 0
		// starts disabled and button 1 is hidden.
		dlg.setCancelable(false);
		dlg.setClickListener(new ZipChooserListener(this, outputUri));
		dlg.setOnDismissListener(new ZipCompleteListener(this));
		dlg.setButtonEnabled(2, true);
		dlg.setButtonVisible(1, false);
		dlg.setButtonEnabled(0, false);
		dlg.setCustomView(v);
		dlg.setMarginRightBottom(90, 90);
		dlg.show();
		// The callback gets the log view, both progress bars, the dialog and the output URI, so it
		// can relay ZipTask's updates.
		ZipProgressCallback l = new ZipProgressCallback(this, tv, progressBar, progressWheel, dlg, outputUri);
		// The entries come from showPermissionSettingsDialog(). Keeping the task lets
		// cancelZipTask stop it later.
		zipTask = new ZipTask(this, showPermissionSettingsDialog(), outputUri, compLevel, zipComment, commentCharset, l);
		zipTask.execute();

		// Keeps the screen on while the archive is written.
		FileUtils.setKeepScreenOn(this, true);
	}

	/**
	 * Static bridge for the listener classes; access$3000 and access$3200 follow the same pattern
	 * for their methods.
	 */
	static void access$3300(ToolZipActivity activity, Uri outputUri, int compLevel, String zipComment, String commentCharset) {
		activity.saveOutput(outputUri, compLevel, zipComment, commentCharset);
	}
	
	/**
	 * Only these levels have names: 0 or less, 1, 6, and 9 or more. Levels 2 to 5, 7 and 8 give an
	 * empty string.
	 */
	private String compressionLevelName(Context context, int level) {
		if (level <= Deflater.NO_COMPRESSION) {
			return LocaleManager.getString2(context, 273);
		} else if (level == Deflater.BEST_SPEED) {
			return LocaleManager.getString2(context, 274);
		} else if (level == 6) {
			return LocaleManager.getString2(context, 275);
		} else if (level >= Deflater.BEST_COMPRESSION) {
			return LocaleManager.getString2(context, 276);
		}
		return "";
	}

	static String access$3000(ToolZipActivity activity, Context context, int level) {
		return activity.compressionLevelName(context, level);
	}

	/*package*/ final String levelLabel(Context context, int level) {
		return LocaleManager.getString2(context, 272) + " : #" + level;
	}

	/*package*/ final void cancelZipTask() {
		// cancel(true) may interrupt the worker thread. Clearing the field makes a repeated call
		// do nothing.
		if (zipTask != null) {
			zipTask.cancel(true);
			zipTask = null;
		}
	}

	/*package*/ void showCharsetPicker(String[] commentCharset, final Button btn_charset) {
		DialogBuilder dlg = new DialogBuilder(this);
		dlg.setButtonText(2, LocaleManager.getString2(this, 50));
		String[] charset_names = new String[] { "Big5", "Big5-HKSCS", "EUC-JP", "EUC-KR", "GB18030", "GB2312", "GBK", "IBM-Thai", "ISO-8859-1", "ISO-8859-2", "ISO-8859-3", "ISO-8859-4", "ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "ISO-8859-9", "US-ASCII", "UTF-8" };
		// Defaults to the last entry, UTF-8, when the current charset is not in the list. The
		// names are distinct, so at most one match sets checked_i.
		int checked_i = charset_names.length-1;
		for (int i=0; i<charset_names.length; ++i) {
			if (charset_names[i].equals(commentCharset[0])) {
				checked_i = i;
			}
		}
		dlg.setItems(charset_names, checked_i);
		// The select listener receives the shared charset array, the names and the button.
		dlg.setItemSelectListener(new CharsetPickListener(this, commentCharset, charset_names, btn_charset));
		dlg.setClickListener(new ZipDialogListener2(this));
		dlg.show();
	}

	static void access$3200(ToolZipActivity activity, String[] commentCharset, Button btn_charset) {
		activity.showCharsetPicker(commentCharset, btn_charset);
	}

	@Override
	/*package*/ protected void onSubActivityResult(int request, int result, Intent data) {
	}

	/**
	 * Runs the archive writing on a background thread. Progress values are entry indexes, or -1
	 * for an error not tied to an entry; the UI thread turns them into HTML log lines.
	 */
	static class ZipTask extends AsyncTask<Void, Integer, Void> {

		/**
		 * onProgress receives a percentage from 1 to 100, or -1 for a general error, plus an HTML
		 * log line. onFinished gets the error text, null on success, and whether the loop stopped
		 * for cancellation.
		 */
		public interface ZipProgressListener {
			void onProgress(int index, String status);
			void onFinished(String errorMessage, boolean cancelled);
		}

		private BaseActivity activity;
		private ArrayList<MediaItem> entries;
		private int compressionLevel;
		private String comment;
		private String charset;
		private Uri outputUri;
		private String errorMessage;
		/**
		 * Index of the entry that failed, or -1 when the failure happened while opening, setting
		 * up or closing the archive.
		 */
		private int failedIndex;
		/**
		 * Set only when the loop itself sees the cancellation; a cancel after the loop leaves it
		 * false.
		 */
		private boolean cancelled;
		private final String errorColor;
		private ZipProgressListener listener;

		public ZipTask(BaseActivity activity, ArrayList<MediaItem> entries, Uri outputUri, int compressionLevel, String comment, String charset, ZipProgressListener listener) {
			this.activity = activity;
			this.entries = entries;
			this.outputUri = outputUri;
			this.compressionLevel = compressionLevel;
			this.comment = comment;
			this.charset = charset;
			this.listener = listener;
			this.cancelled = false;
			this.failedIndex = -1;
			int errorColor = LocaleManager.getThemeAttrColor(activity, R.attr.colorError);
			// The theme error color as #RRGGBB with alpha masked off, for the font tags in the
			// log; for example, 0xFFD32F2F becomes #D32F2F.
			this.errorColor = String.format(Locale.US, "#%06X", 0xFFFFFF & errorColor);
		}

		@Override
		protected Void doInBackground(Void... ignored) {
			i_err:
			{
				BufferedOutputStream bos = null;
				ArchiveWriter archiveWriter = null;
				try {
					// A 128 KiB buffer over the stream the content resolver opens for the target.
					// If opening or the writer setup throws, the finally block closes whatever was
					// opened.
					bos = new BufferedOutputStream(activity.getContentResolver().openOutputStream(outputUri), 128 * 1024);
					archiveWriter = new ArchiveWriter(bos);
					// The archive comment is set once, before any entry is written.
					archiveWriter.setComment(comment, charset);
					// from here on only the archive writer is closed
					bos = null;
					for (int i = 0; i < entries.size(); ++i) {
						InputStream is = null;
						try {
							MediaItem mediaItem = entries.get(i);
							// An item without a URI is added as a file whose path is its title.
							// Other items are streamed from their URI under the name held in path.
							if (mediaItem.uri == null) {
								archiveWriter.addFile(new File(mediaItem.title), compressionLevel);
							} else {
								try {
									is = MediaStreams.openMediaStream(activity, mediaItem.uri);
									long t_ = FileUtil.getLastModified(activity, mediaItem.uri);
									// The entry time is the item's last-modified time, or the
									// current time when that is 0 or less.
									Date t = t_ > 0L ? new Date(t_) : new Date();
									archiveWriter.putEntry(is, mediaItem.path, t, compressionLevel);
								} catch (Exception e) {
									e.printStackTrace();
									// Rethrown after logging so the per-entry catch records which
									// entry failed.
									throw e;
								} finally {
									if (is != null) {
										try {
											is.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
							// Cancellation is checked only between entries, so the current entry
							// finishes. Breaking out of the loop still closes the writer normally,
							// leaving an archive with the entries written so far.
							if (isCancelled()) {
								cancelled = true;
								break;
							}
							// Published only after an entry was written without error.
							publishProgress(i);
						} catch (Throwable e) {
							// Breaking out of the labeled block skips the normal close, so the
							// finally block closes the writer. The failure is published once,
							// after the block.
							failedIndex = i;
							e.printStackTrace();
							errorMessage = e.toString();
							break i_err;
						}
					}

					archiveWriter.close();
					archiveWriter = null;
				} catch (Throwable e) {
					// Failures in opening, setup or the final close are not tied to any entry.
					failedIndex = -1;
					e.printStackTrace();
					errorMessage = e.toString();
				} finally {
					if (archiveWriter != null) {
						try {
							archiveWriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Exactly one update reports a failure. A failedIndex of 2 marks that entry's line; -1
			// produces a separate error line.
			if (errorMessage != null) {
				publishProgress(failedIndex);
			}
			return null;
		}

		@Override
		protected final void onCancelled() {
			// After cancel(), AsyncTask calls this instead of onPostExecute, so the listener still
			// gets onFinished once.
			super.onCancelled();
			listener.onFinished(errorMessage, cancelled);
		}

		@Override
		protected final void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int i = values[0];
			// A general error gets its own line in the error color, with progress -1.
			if (i < 0) {
				listener.onProgress(-1, "<font color=\""+errorColor+"\">" + errorMessage + "</font><br><br>\n");
			} else {
				MediaItem mediaItem = entries.get(i);
				String msg = mediaItem.path;
				if (i == failedIndex) {
					msg += " : <font color=\""+errorColor+"\">" + errorMessage + "</font>";
				}
				msg += "<br><br>\n";
				// Percentage of entries done, using integer division: index 2 of 8 gives 300 / 8 =
				// 37. A failed entry still counts, so a failure at index 0 of 4 reports 25.
				listener.onProgress((i + 1) * 100 / entries.size(), msg);
			}
		}

		@Override
		protected final void onPostExecute(Void ignored) {
			super.onPostExecute(ignored);
			listener.onFinished(errorMessage, cancelled);
		}
	}
}
