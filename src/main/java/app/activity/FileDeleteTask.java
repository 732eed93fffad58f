/*
 * Deletes font files and folders off the UI thread and shows the outcome in a progress log dialog.
 * showSelectionDialog lists the candidates with checkboxes and hands the selection model to
 * SelectedItemsActionListener; runWithProgress builds the log dialog and starts the task.
 * doInBackground deletes the items in order and records one HTML line per item; onProgressUpdate
 * passes that line and a percentage to the listener, and onDone gets the success count whether the
 * run ends normally or is cancelled.
 */
package app.activity;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.exception.ErrnoException2;
import app.language.LocaleManager;
import app.security.FileUtils;
import app.shape.FontEntry;
import cook.myphoto.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.SelectionModel;

/**
 * Deletes the chosen font files and folders (File or FontEntry items) in the background,
 * reporting each item to the progress log like FontImportTask.
 */
public class FileDeleteTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * Called on the UI thread: one onItemProgress per processed item, then a single onDone with
	 * the number of items deleted.
	 */
	public interface DeleteProgressListener {
		void onItemProgress(int progress, String message);
		void onDone(int result);
	}

	private final ArrayList<Object> items;
	private final ArrayList<String> messages;
	private final DeleteProgressListener callback;
	/**
	 * Computed in the constructor so the background loop can use the colour without the activity.
	 */
	private final String errorColorHex;
	/**
	 * Written only by doInBackground and read in the onDone callbacks after it has ended.
	 */
	private int successCount;

	public FileDeleteTask(BaseActivity activity, ArrayList<Object> items, DeleteProgressListener callback) {
		this.items = items;
		this.messages = new ArrayList<String>(items.size());
		this.callback = callback;
		// Masking with 0xFFFFFF drops the alpha byte, so a theme colour 0xFFB00020 becomes
		// #B00020.
		errorColorHex = String.format(Locale.US, "#%06X", 0xFFFFFF & LocaleManager.getThemeAttrColor(activity, R.attr.colorError));
	}

	@Override
	protected Void doInBackground(Void... params) {
		int size = items.size();
		for (int i = 0; i < size; i++) {
			Object item = items.get(i);
			// A FontEntry is deleted through its path; any other item is cast to File.
			File file = item instanceof FontEntry ? new File(((FontEntry) item).getPath()) : (File) item;
			String failMsg = null;
			try {
				// Only ErrnoException2 is caught and logged; the count rises only when delete
				// returns normally.
				LIoUtil.delete(file);
				++successCount;
			} catch (ErrnoException2 e) {
				failMsg = e.toString();
			}
			// Each item gets one line, added before its progress is published so onProgressUpdate
			// finds it at the same index; a failure adds the error text in the error colour.
			messages.add(file.getName() + (failMsg != null ? " : <font color=\"" + errorColorHex + "\">" + failMsg + "</font>" : "") + "<br><br>\n");
			publishProgress(i);
			// Cancellation is checked after each item, so the current item is always finished and
			// reported first.
			if (isCancelled()) break;
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// A cancelled run still reports how many items were deleted before it stopped.
		callback.onDone(successCount);
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int index = values[0];
		// Percent done is (index + 1) * 100 / size in integer math: with 3 items the steps are 33,
		// 66 and 100.
		callback.onItemProgress(((index + 1) * 100) / items.size(), messages.get(index));
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		callback.onDone(successCount);
	}

	/**
	 * Lists the folders, then the fonts; the checked ones are deleted with runWithProgress.
	 */
	public static void showSelectionDialog(BaseActivity act, ArrayList<FontEntry> fonts, ArrayList<File> folders, Runnable onDone) {
		// Folders come first in both entries and labels, so a list position means the same item in
		// each.
		ArrayList<Object> entries = new ArrayList<Object>(folders);
		entries.addAll(fonts);
		ArrayList<String> labels = new ArrayList<String>();
		// Folder labels end with a slash to set them apart from font file names.
		for (File folder : folders) labels.add(folder.getName() + "/");
		for (FontEntry font : fonts) labels.add(new File(font.getPath()).getName());

		SelectionModel selection = new SelectionModel();
		ListView list = new ListView(act);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_multiple_choice, labels));
		// The SelectionModel records row clicks and is handed to the button listener below.
		list.setOnItemClickListener(selection);

		DialogBuilder db = new DialogBuilder(act);
		db.setButtonText(2, LocaleManager.getString2(act, 50));
		db.setButtonText(0, LocaleManager.getString2(act, 70));
		db.setButtonClickListener(new SelectedItemsActionListener(selection, entries, act, onDone));
		db.setCustomView(list);
		db.setMarginRightBottom(90, 90);
		db.show();
	}

	/**
	 * Shows the progress log and starts deleting; closing it also closes the selection dialog.
	 */
	public static void runWithProgress(BaseActivity act, ArrayList<Object> files, DialogBuilder selectionDialog, Runnable onDone) {
		// One-element arrays let the listeners built here share the result code and the task.
		final int[] resultCode = new int[] { 0 };
		final FileDeleteTask[] currTask = new FileDeleteTask[] { null };

		View root = LayoutInflater.from(act).inflate(R.layout.dialog_progress_log, null);
		TextView textView = (TextView) root.findViewById(R.id.log_textview);
		ProgressBar pbS = (ProgressBar) root.findViewById(R.id.progressbar_small);
		ProgressBar pb = (ProgressBar) root.findViewById(R.id.progressbar);
		pb.setProgress(0);

		DialogBuilder db = new DialogBuilder(act);
		currTask[0] = new FileDeleteTask(act, files, new ProgressLogListener2(textView, pb, resultCode, pbS, db));
		db.setButtonText(2, LocaleManager.getString2(act, 50));
		db.setButtonText(0, LocaleManager.getString2(act, 47));
		db.setCancelable(false);
		db.setButtonClickListener(new CancelTasksListener2(currTask));
		// On dismiss, CancelTaskListener gets the task, the selection dialog, onDone and the
		// result code.
		db.setOnDismissListener(new CancelTaskListener(currTask, act, selectionDialog, onDone, resultCode));
		// While the task runs only button 2 is usable; button 0 starts disabled.
		db.setButtonEnabled(2, true);
		db.setButtonEnabled(0, false);
		db.setCustomView(root);
		db.setMarginRightBottom(90, 90);
		db.show();
		currTask[0].execute();

		FileUtils.setLocked(act, true);
	}
}
