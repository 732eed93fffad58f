/*
 * Copies user-picked font files, given as content Uris, into rootDir or one of its subfolders on a
 * background AsyncTask. Only names ending in .ttf or .otf are copied, and the folder is capped at
 * 200 files. For each Uri, doInBackground appends an HTML result line to messages and publishes
 * its index. onProgressUpdate, on the UI thread, turns that index into a percentage and passes it
 * to the listener with the matching line. onFinished reports the success count once the task ends
 * or is cancelled. showImportDialog builds the progress dialog, wires its listeners to the shared
 * task slot and starts the task.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.exception.ErrnoException2;
import app.language.LocaleManager;
import app.security.FileUtil;
import app.security.FileUtils;
import app.shape.TypefaceManager;
import cook.myphoto.editor.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;

/**
 * 글꼴 가져오기
 */
public class FontImportTask extends AsyncTask<Void, Integer, Void> {

	/** 아이템을 가져오기하는 리스너 */
	public interface FontImportListener {
		public void onProgress(int progress, String message);
		public void onFinished(int successCount);
	}

	private Context context;
	private ArrayList<Uri> uris;
	private String rootDir, subFolder;
	private ArrayList<String> messages;
	private FontImportListener callback;
	private int successCount;

	/**
	 * HTML color string used to wrap failure reasons in each result line.
	 */
	private final String errorColorHex;

	public FontImportTask(Context context, ArrayList<Uri> uris, String rootDir, String subFolder, FontImportListener callback) {
		super();
		this.context = context;
		this.uris = uris;
		this.rootDir = rootDir;
		this.subFolder = subFolder;
		this.messages = new ArrayList<String>(uris.size());
		this.callback = callback;
		this.successCount = 0;

		int color = LocaleManager.getThemeAttrColor(context, R.attr.colorError);
		// Masks off the alpha byte so the value fits a six-digit HTML color; for example
		// 0xFFB00020 becomes "#B00020".
		errorColorHex = String.format(Locale.US, "#%06X", 0xFFFFFF & color);
	}

	@Override
	protected Void doInBackground(Void... params) {

		// An empty subFolder copies straight into rootDir with tag "*"; otherwise the target is
		// rootDir/subFolder and the TypefaceManager key is prefixed "*subFolder/".
		boolean isSub = (!subFolder.isEmpty());
		String messageTag;
		String fileNameCopied;
		if (!isSub) {
			messageTag = "*";
			fileNameCopied = rootDir;
		} else {
			messageTag = "*" + subFolder + "/";
			fileNameCopied = rootDir + "/" + subFolder;
		}
		File folder = new File(fileNameCopied);

		// 이미 있는 파일들
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		// Seeds the map with the lower-cased paths of existing non-hidden files, so the 200-file
		// cap counts what the folder already holds and names differing only in case count once.
		if (folder.exists()) {
			File[] files = folder.listFiles();
			// listFiles returns null on an I/O error or when the path is not a directory; an empty
			// array keeps the loop simple.
			if (files == null) files = new File[]{};
			for (File file : files) {
				String fileName = null;
				if (!file.isFile()) continue;
				if ((fileName = file.getName()).startsWith(".")) continue;
				map.put(file.getAbsolutePath().toLowerCase(Locale.US), true);
			}
		}

		final int MAX_FILE_CNT = 200;
		boolean limit = false;
		InputStream ips = null;
		BufferedOutputStream ops = null;
		boolean cancelled = false;
		String failMsg = null;
		int size = uris.size();
		for (int i = 0; i < size; i++) {
			Uri uri = uris.get(i);

			String originalFileName = FileUtil.getDisplayName(context, uri);
			String lowCaseNm = originalFileName.toLowerCase(Locale.US);
			String fileName = FileUtil.sanitizeFileName(originalFileName);
			// A leading dot would make the copy hidden and skipped by the existing-file scan, so
			// ".x.ttf" is stored as "_x.ttf".
			if (fileName.startsWith(".")) {
				fileName = "_" + fileName.substring(1);
			}
			String dstAbsolutePath = fileNameCopied + "/" + fileName;
			// Per-Uri state is reset so a failure or cancel on one file is not carried into the
			// next file's message.
			ips = null;
			ops = null;
			cancelled = false;
			failMsg = null;

			if (originalFileName.isEmpty()) {
				failMsg = "Filename is null";
			} else if (!((lowCaseNm.endsWith(".ttf") || lowCaseNm.endsWith(".otf")))) {
				failMsg = "Not TTF/OTF file";
			} else {
				// The path is added before the check, so replacing an existing file does not grow
				// the count, while the 201st distinct file fails and stops the loop.
				map.put(dstAbsolutePath.toLowerCase(Locale.US), true);
				if (map.size() <= MAX_FILE_CNT) {

					try {
						ips = context.getContentResolver().openInputStream(uri);
						ops = new BufferedOutputStream(new FileOutputStream(dstAbsolutePath));
						int size1 = 1024;
						byte[] Buffer = new byte[size1];
						int Length = 0;
						while ((Length = ips.read(Buffer, 0, size1)) != -1) {
							ops.write(Buffer, 0, Length);
							// Cancellation is checked after each 1 KB chunk; the partly written
							// file is then deleted in the finally block.
							if (isCancelled()) {
								cancelled = true;
								break;
							}
						}
						if (cancelled) failMsg = "Cancelled";
						else ++successCount;
					} catch (Exception e) {
						e.printStackTrace();
						failMsg = e.toString();
					} finally {

						if (ips != null) 	try { ips.close();	} catch (IOException e) { e.printStackTrace(); }
						if (ops != null) 	try { ops.close();	} catch (IOException e) { e.printStackTrace(); }

						// 취소로 중단된 파일은 삭제
						if (cancelled) {
							try { LIoUtil.delete(dstAbsolutePath); }
							catch (ErrnoException2 e) { e.printStackTrace(); }
						}

						// Removes the TypefaceManager entry for this tag and file name whether the
						// copy succeeded, failed or was cancelled.
						TypefaceManager.getInstance().remove(messageTag + fileName);
					}

				} else {
					failMsg = "The maximum number of files has been exceeded." + "(" + MAX_FILE_CNT + ")";
					limit = true;
				}
			}

			// 추가
			messages.add(originalFileName + (failMsg != null ? " : <font color=\""+errorColorHex+"\">" + failMsg + "</font>" : "") + "<br><br>\n");

			// The index, not a percentage, is published; the line for it is already in messages,
			// so onProgressUpdate can fetch it by that index.
			publishProgress(i);
			// After hitting the cap or a cancel, the remaining Uris get no result line.
			if (limit || isCancelled()) break;

		}

		return null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// AsyncTask calls either onCancelled or onPostExecute, so the listener gets onFinished
		// once in both cases.
		callback.onFinished(successCount);
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int index = values[0];
		int maxCnt = uris.size();
		// Example: with 3 Uris, index 0 gives 33 percent and index 2 gives 100; size is never zero
		// here because an index was published.
		int percent = (((index + 1) * 100) / (maxCnt));
		callback.onProgress(percent, messages.get(index));
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		callback.onFinished(successCount);
	}

	/**
	 * 글꼴 가져오기 진행 창을 띄우고 작업을 시작함.
	 * @param uris			Uri 배열
	 * @param rootDir		루트폴더
	 * @param subFolder		하부 디렉토리
	 * @param onDone		리스너에 전달되는 Runnable
	 */
	public static void showImportDialog(final BaseActivity act, final ArrayList<Uri> uris, final String rootDir, final String subFolder, final Runnable onDone) {
		// One-element arrays let the dialog listeners share and update the task and result code
		// after this method returns.
		final int[] resultCode = new int[] { 0 };
		final FontImportTask[] currTask = new FontImportTask[] { null };

		View root = LayoutInflater.from(act).inflate(R.layout.dialog_progress_log, null);
		final TextView textView = (TextView) root.findViewById(R.id.log_textview);
		final ProgressBar pbS = (ProgressBar) root.findViewById(R.id.progressbar_small);
		final ProgressBar pb = (ProgressBar) root.findViewById(R.id.progressbar);
		pb.setProgress(0);

		final DialogBuilder db = new DialogBuilder(act);
		currTask[0] = new FontImportTask(act, uris, rootDir, subFolder, new ProgressLogListener(textView, pb, resultCode, pbS, db));
		db.setButtonText(2, LocaleManager.getString2(act, 50));
		db.setButtonText(0, LocaleManager.getString2(act, 47));
		db.setCancelable(false);
		db.setButtonClickListener(new CancelTasksListener(currTask));
		db.setOnDismissListener(new CancelTaskDialogListener(currTask, act, onDone, resultCode));
		db.setButtonEnabled(2, true);
		// When the import starts, only button 2 can be pressed; button 0 is disabled here.
		db.setButtonEnabled(0, false);
		db.setCustomView(root);
		db.setMarginRightBottom(90, 90);
		db.show();
		// The task starts only after the dialog is shown, so progress always has a visible log to
		// write to.
		currTask[0].execute();

		FileUtils.grantAccess(act, true);

	}

}
