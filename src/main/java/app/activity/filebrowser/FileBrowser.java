/*
 * Lets the user pick one file from a modal dialog that lists a single directory at a time. show
 * builds the address bar, the list and an optional confirm button, then calls navigateTo.
 * navigateTo runs FileBrowserNavigator in a non-cancelable TaskDialog; the task calls
 * loadDirectory to fill currentDir and entries, and FileBrowserOpenListener then shows them.
 * Clicking a directory repeats that cycle. Cancelling clears filter, callback and dialog, so show
 * must run again before the browser is reused.
 */
package app.activity.filebrowser;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.activity.BaseActivity;

import app.activity.dialogs.ScrollMemory;

import app.security.FileUtil;
import app.security.FileUtils;

import cook.myphoto.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import app.language.LocaleManager;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;

/**
 * Modal file picker. It lists one directory at a time through a TaskDialog, passes a chosen file
 * to FileCallback as a file Uri, then dismisses itself.
 */
public class FileBrowser implements AdapterView.OnItemClickListener {
	BaseActivity activity;
	DialogBuilder dialog;
	/**
	 * The directory that entries describes. It is null until the first loadDirectory call.
	 */
	File currentDir = null;
	/**
	 * Case-insensitive pattern compiled in show and tested against file names only; null lists
	 * every file.
	 */
	Pattern filter = null;
	FileCallback callback = null;

	/**
	 * Filled by loadDirectory, but the list shows it only after FileBrowserOpenListener copies it
	 * into a new adapter.
	 */
	ArrayList<FileEntry> entries = new ArrayList<FileEntry>();

	ImageButton upButton;
	TextView pathLabel;
	ListView listView;
	FileListAdapter adapter;
	/**
	 * Scroll positions keyed by absolute directory path: saved when entering a child, restored
	 * when going up.
	 */
	ScrollMemory scrollMemory = new ScrollMemory();
	// On API 26+ browsing is kept inside this root directory.
	final String rootPath = Build.VERSION.SDK_INT >= 26 ? FileUtil.getStorageRoot(null) : null;

	/**
	 * Both methods run inside try blocks that print and swallow exceptions, so a throwing callback
	 * never keeps the dialog open.
	 */
	public interface FileCallback {
		public void onFileSelected(Uri path);
		public void onConfirm();
	}

	public FileBrowser(BaseActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileEntry item = (FileEntry) parent.getAdapter().getItem(position);
		File selected = item.file;
		if (selected.isDirectory()) {
			if (selected.canRead()) {
				// Saved under the directory being left, so the up button can bring back the same
				// position.
				scrollMemory.save(listView, currentDir.getAbsolutePath());
				navigateTo(selected, false);
			} else {
				activity.showError(30, null, null);
			}
		} else {
			try {
				callback.onFileSelected(Uri.fromFile(selected));
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.dismissDialog();
		}
	}

	/**
	 * saveScrollPosition is passed on as the done listener's restore flag, so true means restore
	 * the remembered position.
	 */
	final void navigateTo(File f, boolean saveScrollPosition) {
		TaskDialog d = new TaskDialog(activity);
		d.setCancelable(false);
		d.setOnDoneListener(new FileBrowserOpenListener(this, saveScrollPosition));
		d.start(new FileBrowserNavigator(this, f));
	}

	/**
	 * synchronized on the browser, so two loads cannot interleave their writes to currentDir and
	 * entries. On API 26+ a normalized path outside rootPath is replaced by rootPath: with root R,
	 * both R and R/x pass, but R2 or / falls back to R.
	 */
	final synchronized void loadDirectory(String path) {
		currentDir = new File(FileUtil.normalizePath(path));

		if (rootPath != null) {
			String currentPath = currentDir.getAbsolutePath();
			if (!(currentPath.equals(rootPath) || currentPath.startsWith(rootPath + "/"))) {
				currentDir = new File(rootPath);
			}
		}

		// Cleared first, so an unreadable directory, where listFiles returns null, ends with an
		// empty list and no sort.
		entries.clear();
		File[] files = null;
		if (filter != null) {
			files = currentDir.listFiles(new FileBrowserFilter(this));

		} else {
			files = currentDir.listFiles();
		}

		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// The trailing slash only marks directories in the row text; the comparator
					// sorts on the bare name. Every row here is selectable.
					entries.add(new FileEntry(f, f.getName() + "/", true));

				} else {
					entries.add(new FileEntry(f, f.getName(), true));
				}
			}

			Collections.sort(entries, new FileEntryComparator(LocaleManager
					.getCurrentLocale(activity)));
		}
	}

	/**
	 * initialPath is used only when it starts with a slash. _filter is a regular expression
	 * searched within file names, and confirmable adds a button that calls onConfirm.
	 */
	public void show(String initialPath, String _filter, boolean confirmable,
			FileCallback _callback) {
		if (_filter != null) {
			filter = Pattern.compile(_filter, Pattern.CASE_INSENSITIVE);
		} else {
			filter = null;
		}

		callback = _callback;
		dialog = new DialogBuilder(activity);
		dialog.setButtonText(2, LocaleManager.getString2(activity, 50));
		dialog.setClickListener(new FileBrowserDismissListener(this));
		LinearLayout mainView = new LinearLayout(activity);
		mainView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout addressBar;
		int mp = LocaleManager.dpToPx(activity, 2);
		int button_width = LocaleManager.dpToPx(activity,
				(FileUtils.getScreenSizeClass(activity) <= 2 ? 48 : 64));

		{ // Address Bar
			addressBar = new LinearLayout(activity);
			addressBar.setOrientation(LinearLayout.HORIZONTAL);
			addressBar.setGravity(Gravity.CENTER_VERTICAL);
			mainView.addView(addressBar);
		}

		{ // Up button
			upButton = new ImageButton(activity);
			upButton.setMinimumWidth(button_width);
			upButton.setImageDrawable(LocaleManager.getIconTintedDrawable(activity,
					R.drawable.ic_folder_up));
			upButton.setOnClickListener(new FileBrowserParentClick(this));
			addressBar.addView(upButton);
		}

		{ // Path Label
			pathLabel = WidgetFactory.createLabel(activity);
			pathLabel.setSingleLine(true);
			pathLabel.setEllipsize(TextUtils.TruncateAt.START);
			WidgetFactory.setTextSizeResource(pathLabel, R.dimen.file_browser_row_text);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.weight = 1.0f;
			llp.leftMargin = mp;
			llp.rightMargin = mp;
			addressBar.addView(pathLabel, llp);
		}

		{ // Navigate button
			// Opens the ShareTargetPopup menu anchored on this button, and a chosen path is
			// browsed without restoring scroll.
			ImageView refreshButton = new ImageButton(activity);
			refreshButton.setImageDrawable(LocaleManager.getIconTintedDrawable(
					activity, R.drawable.ic_folder_home));
			refreshButton.setOnClickListener(new FileBrowserHomeClick(this, refreshButton));
			addressBar.addView(refreshButton);
		}
		
		{ // List
			listView = WidgetFactory.createListView(activity);
			listView.setFastScrollEnabled(true);
			listView.setOnItemClickListener(this);
			adapter = new FileListAdapter();
			listView.setAdapter(adapter);
			mainView.addView(listView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		}

		if (confirmable) {
			// Add Confirm button.
			Button b = WidgetFactory.createButton(activity);
			b.setText(LocaleManager.getString2(activity, 171));
			b.setOnClickListener(new FileBrowserConfirmClick(this));
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.topMargin = LocaleManager.dpToPx(activity, 4);
			llp.gravity = Gravity.END;
			mainView.addView(b, llp);
		}
		dialog.setCustomView(mainView);
		dialog.setCancelListener(new FileBrowserDismissCleaner(this));
		dialog.setMarginRightBottom(100, 90);
		dialog.show();

		File navigateTo;
		// A null or relative path starts at the storage root. On API 26+ loadDirectory still
		// clamps an absolute path that lies outside rootPath.
		if (initialPath != null && initialPath.startsWith("/")) {
			navigateTo = new File(initialPath);
		} else {
			navigateTo = new File(FileUtil.getStorageRoot(null));
		}

		// Runs after every view exists, because the done listener writes to listView, upButton and
		// pathLabel.
		navigateTo(navigateTo, false);
	}
}
