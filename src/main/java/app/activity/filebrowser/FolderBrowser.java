/*
 * Lets the user choose a directory from a modal dialog that browses one directory at a time. show
 * builds an address bar with up, home and new-folder buttons above the list, then calls
 * navigateTo. navigateTo runs FolderBrowserNavigator in a non-cancelable TaskDialog; loadDirectory
 * fills currentDir and entries, and FolderBrowserOpenListener shows them. Files are listed as
 * disabled rows. The dialog's button 0 passes the current directory to the callback, and
 * showMkdirDialog creates a folder and then enters it.
 */
package app.activity.filebrowser;

import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class FolderBrowser implements AdapterView.OnItemClickListener {
   BaseActivity activity;
   DialogBuilder dialog;
   /**
    * The directory on screen, which is also the path returned on confirm; it is null until the
    * first load.
    */
   File currentDir;
   /**
    * Case-insensitive pattern from show, applied only to files; null lists all of them.
    */
   Pattern filter;
   FolderCallback callback;
   ArrayList<FileEntry> entries;
   ImageButton upButton;
   TextView pathLabel;
   ListView listView;
   FileListAdapter adapter;
   /**
    * Scroll positions keyed by absolute directory path: saved when entering a child, restored when
    * going up.
    */
   ScrollMemory scrollMemory;

   public FolderBrowser(BaseActivity activity) {
      this.currentDir = null;
      this.filter = null;
      this.callback = null;
      this.entries = new ArrayList<FileEntry>();
      this.scrollMemory = new ScrollMemory();
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// File rows are built non-selectable, so only directory clicks do anything here.
		FileEntry item = (FileEntry) parent.getAdapter().getItem(position);
		File selected = item.file;
		if (selected.isDirectory()) {
			if (selected.canRead()) {
				// Saved under the directory being left, so going back up can restore it.
				scrollMemory.save(listView, currentDir
						.getAbsolutePath());
            navigateTo(selected, false);
         } else {
				activity.showError(30,  null, null);
         }

      }
   }

   /**
    * Opens a second dialog with a single-line name field. FolderBrowserMkdirListener does the work
    * and receives parentPath, the directory current when the dialog opened.
    */
   void showMkdirDialog(String parentPath) {
      LinearLayout layout = new LinearLayout(activity);
      layout.setOrientation(LinearLayout.VERTICAL);
      EditText nameField = WidgetFactory.createEditText(activity);
      nameField.setSingleLine(true);
      nameField.setInputType(InputType.TYPE_CLASS_TEXT);
      nameField.setMinimumWidth(LocaleManager.dpToPx(activity, 260));
      layout.addView(nameField);
      DialogBuilder mkdirDialog = new DialogBuilder(activity);
      mkdirDialog.setTitleAndMessage(LocaleManager.getString2(activity, 222), null);
      mkdirDialog.setButtonText(2, LocaleManager.getString2(activity, 50));
      mkdirDialog.setButtonText(0, LocaleManager.getString2(activity, 47));
      mkdirDialog.setClickListener(new FolderBrowserMkdirListener(this, parentPath, nameField));
      mkdirDialog.setCustomView(layout);
      mkdirDialog.show();
   }

   /**
    * Each navigation gets a new non-cancelable TaskDialog running the load, and restoreScroll is
    * passed to the done listener.
    */
   final void navigateTo(File target, boolean restoreScroll) {
      TaskDialog task = new TaskDialog(activity);
      task.setCancelable(false);
      task.setOnDoneListener(new FolderBrowserOpenListener(this, restoreScroll));
      task.start(new FolderBrowserNavigator(this, target));
   }

   /**
    * synchronized on the browser, so two loads cannot interleave their writes to currentDir and
    * entries. Unlike FileBrowser, no root clamp is applied, so browsing can reach /.
    */
   final synchronized void loadDirectory(String path) {
      this.currentDir = new File(FileUtil.normalizePath(path));
      // Cleared first, so an unreadable directory, where listFiles returns null, yields an empty
      // list.
      this.entries.clear();
      File[] files;
      if (this.filter != null) {
         files = this.currentDir.listFiles(new FolderBrowserFilter(this));
      } else {
         files = this.currentDir.listFiles();
      }

      if (files != null) {
         File[] list = files;
         int count = files.length;

         for(int index = 0; index < count; ++index) {
            File file = list[index];
            if (file.isDirectory()) {
               this.entries.add(new FileEntry(file, file.getName() + "/", true));
            } else {
               // Files are shown for context only and cannot be picked.
               this.entries.add(new FileEntry(file, file.getName(), false));
            }
         }

         Collections.sort(this.entries, new FileEntryComparator(LocaleManager.getCurrentLocale(activity)));
      }
   }

   /**
    * initialPath is used only when it starts with a slash. pattern limits which files appear and
    * never hides directories.
    */
   public void show(String initialPath, String pattern, FolderCallback callback) {
      if (pattern != null) {
         // The pattern is searched for in file names, not fully matched.
         this.filter = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
      } else {
         this.filter = null;
      }

      this.callback = callback;
      this.dialog = new DialogBuilder(activity);
      this.dialog.setButtonText(2, LocaleManager.getString2(activity, 50));
      // Button 0 confirms the current directory and any other button cancels; both go through
      // FolderBrowserConfirmListener.
      this.dialog.setButtonText(0, LocaleManager.getString2(activity, 47));
      this.dialog.setClickListener(new FolderBrowserConfirmListener(this));
      LinearLayout mainView = new LinearLayout(activity);
      mainView.setOrientation(LinearLayout.VERTICAL);
      int margin = LocaleManager.dpToPx(activity, 2);
      // 48 dp on screen size classes up to 2, and 64 dp on larger ones.
      int buttonWidth = LocaleManager.dpToPx(activity, FileUtils.getScreenSizeClass(activity) <= 2 ? 48 : 64);
      LinearLayout addressBar;

      {
         addressBar = new LinearLayout(activity);
         addressBar.setOrientation(LinearLayout.HORIZONTAL);
         addressBar.setGravity(Gravity.CENTER_VERTICAL);
         mainView.addView(addressBar);
      }
      {
          this.upButton = new ImageButton(activity);
          this.upButton.setMinimumWidth(buttonWidth);
          this.upButton.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_folder_up));
          this.upButton.setOnClickListener(new FolderBrowserParentClick(this));
          addressBar.addView(this.upButton);
      }

      {
         this.pathLabel = WidgetFactory.createLabel(activity);
         this.pathLabel.setSingleLine(true);
         // Ellipsizing at the start keeps the innermost folder names of a long path visible.
         this.pathLabel.setEllipsize(TextUtils.TruncateAt.START);
         WidgetFactory.setTextSizeResource(pathLabel, R.dimen.file_browser_row_text);
         // Weight 1 gives the label the leftover width.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         params.weight = 1.0F;
         params.leftMargin = margin;
         params.rightMargin = margin;
         addressBar.addView(this.pathLabel, params);
      }

      {
         ImageView homeButton = new ImageButton(activity);
         homeButton.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_folder_home));
         homeButton.setOnClickListener(new FolderBrowserHomeClick(this, homeButton));
         addressBar.addView(homeButton);
      }

      {
         ImageButton mkdirButton = new ImageButton(activity);
         mkdirButton.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_mkdir));
         // The folder is created inside whatever directory is current at click time.
         mkdirButton.setOnClickListener(new FolderBrowserMkdirClick(this));
         addressBar.addView(mkdirButton);
      }

      {
         this.listView = WidgetFactory.createListView(activity);
         this.listView.setFastScrollEnabled(true);
         this.listView.setOnItemClickListener(this);
         // Empty placeholder until the first load's done listener swaps in a filled adapter.
         this.adapter = new FileListAdapter();
         this.listView.setAdapter(this.adapter);
         mainView.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
      }

      this.dialog.setCustomView(mainView);
      this.dialog.setCancelListener(new FolderBrowserDismissCleaner(this));
      this.dialog.setMarginRightBottom(100, 90);
      this.dialog.show();
	  File startDir;
	  // A null or relative path falls back to the storage root.
	  if (initialPath != null && initialPath.startsWith("/")) {
		startDir = new File(initialPath);
		} else {
		startDir = new File(FileUtil.getStorageRoot(null));
	 }

      // Called after every view exists, because the done listener writes to listView, upButton and
      // pathLabel.
      this.navigateTo(startDir, false);
   }

   /**
    * Receives the absolute path of the directory shown when button 0 is pressed; anything it
    * throws is printed and swallowed.
    */
   public interface FolderCallback {
      void onFolderSelected(String path);
   }
}
