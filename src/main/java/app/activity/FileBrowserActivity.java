/*
 * Lets the user browse folders and pick, share or delete image files. onCreate reads the launching
 * intent to decide whether multi-selection is allowed, then builds the toolbar, the selection bar,
 * the path bar and a GridView backed by ItemAdapter. onResume reloads the per-caller sort and
 * layout settings and asks openDirectory to load a folder. loadDirectory decides which folder may
 * be shown, fills the shared items list with subfolders and image files, then runs refreshTask.
 * Taps open folders, return a chosen Uri or toggle selection, and long presses open a menu over
 * the chosen files; ItemComparator orders entries, and ItemAdapter keeps checked state and
 * thumbnails.
 */
package app.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.activity.dialogs.ConfirmDialogs;
import app.activity.dialogs.ScrollMemory;
import app.provider.CacheProvider;
import cook.myphoto.editor.R;
import app.ads.AdContainerView;
import app.analytics.Analytics;
import core.settings.SettingsStore;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.CheckableLinearLayout;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.ToastUtils;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;
import app.metadata.ImageMetadata;
import app.metadata.MetadataFields;
import util.sort.NaturalOrder;
import app.security.FileUtil;
import app.security.FileUtils;
import app.filesave.StringTemplate;
import app.thumb.MediaStoreThumbnailLoader;

/**
 * The activity is its own item click and long-click listener for gridView. Many fields are
 * package-private, and the listener and task classes built in this file each receive this activity
 * as an argument.
 */
public class FileBrowserActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    // Android 8.0 以上只允許瀏覽預設目錄之下
    final String rootPath = Build.VERSION.SDK_INT >= 26 ? FileUtil.getDefaultDirectory(null) : null;
    GridView gridView;
    ItemAdapter adapter;
    private ImageButton refreshButton;
    private ImageButton viewModeButton;
    private ImageButton optionButton;
    private ImageButton multiSelectButton;
    Button confirmButton;
    private LinearLayout selectionBar;
    private Button cancelButton;
    private Button okButton;
    ImageButton upButton;
    TextView pathView;
    /**
     * Cell size in pixels, set in onCreate. It is used as the grid column width, the grid cell
     * height and the thumbnail size passed to the loader.
     */
    int columnWidth;
    /**
     * These four setting keys are built by initKeys in onCreate, and onResume and onPause read
     * them, so they must be set first.
     */
    private String lastDirKey;
    String sortKey;
    String sortModeKey;
    private String layoutKey;
    /**
     * Only the keys matter. A plain file is listed only when its lowercased extension is one of
     * the keys added in onCreate.
     */
    private final HashMap<String, Boolean> thumbnailExtensions = new HashMap<>();
    private boolean multiSelectAllowed = false;
    boolean multiSelection = false;
    int viewMode = ItemAdapter.MODE_LIST;
    /**
     * currentDir is kept across onPause and reused when loadDirectory gets null. currentPath is
     * written to settings and cleared in onPause, then set again by each load.
     */
    File currentDir = null;
    String currentPath = null;
    /**
     * Empty until onResume loads the saved values. ItemComparator maps any unknown order to name
     * ascending, and any type other than "file" to folders first.
     */
    String sortOrder = "";
    String sortType = "";
    /**
     * Refilled by each loadDirectory call; the adapter holds its own copy, made in setItems.
     */
    ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Holds the scroll position saved for a path just before the user moves into a subfolder.
     */
    ScrollMemory dirHistory = new ScrollMemory();
    private AdContainerView bottomBar;
    /**
     * One metadata reader shared by every readKeywords call; each call loads a new file into it.
     */
    private final ImageMetadata keywordReader = new ImageMetadata();
    /**
     * Run on the calling thread at the end of every loadDirectory call, after items has been
     * refilled.
     */
    Runnable refreshTask = new FileListSortTask(this);

    /**
     * True only when the stored hidden-files option is 2, the value setShowHiddenFiles writes for
     * showing. At 0 or any other value, names that start with a dot and folders that hold a
     * .nomedia file are hidden.
     */
    public static boolean reapplyLayout() {
        return SettingsStore.getInstance().getInt("Options.ShowHiddenFiles", 0) == 2;
    }

    /**
     * Returns true when it has shown the discard prompt, and callers then skip their normal
     * action. Outside multi-selection, or with nothing checked, it returns false at once.
     */
    private boolean confirmDiscardSelection() {
        if (multiSelection && adapter.getSelectedCount() > 0) {
            ConfirmDialogs.showMenuConfirm(this,
                    LocaleManager.getString2(this, 207), false,
                    new FinishTask(this), "FileBrowser");
            return true;
        }
        return false;
    }

    /**
     * Unchecks every item and empties the adapter's selection list. invalidateViews then rebinds
     * the visible rows so their check marks are dropped.
     */
    final void clearSelection() {
        adapter.clearChecked();
        gridView.invalidateViews();
        confirmButton.setEnabled(false);
    }

    /**
     * Only files get checked, never folders, so the confirm button stays disabled in a folder that
     * has no image files.
     */
    final void selectAll() {
        adapter.selectAllFiles();
        gridView.invalidateViews();
        confirmButton.setEnabled(adapter.getSelectedCount() > 0);
    }

    /**
     * Builds two radio groups inside a scroll view: one for the eight sort orders and one for
     * folders-first or files-first. Both groups and their value arrays go to
     * BrowserOptionsConfirmListener, which handles the dialog buttons.
     */
    final void showSortDialog() {
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumWidth(LocaleManager.dpToPx(this, 280));
        scrollView.addView(layout);

        // 排序欄位與方向
        RadioGroup sortGroup = new RadioGroup(this);
        sortGroup.setOrientation(LinearLayout.VERTICAL);
        sortGroup.setBackgroundColor(LocaleManager.resolveColor(this,
                R.color.list_item_bg));
        layout.addView(sortGroup);
        String[] sortLabels = {LocaleManager.getString2(this, 233), LocaleManager.getString2(this, 234),
                LocaleManager.getString2(this, 235), LocaleManager.getString2(this, 236),
                LocaleManager.getString2(this, 239), LocaleManager.getString2(this, 240),
                LocaleManager.getString2(this, 241), LocaleManager.getString2(this, 242)};
        String[] sortValues = {"name:asc", "name:desc", "time:asc", "time:desc", "size:asc", "size:desc",
                "keyword:asc", "keyword:desc"};
        int sortIndex = 0;
        // Each radio id is its index plus 100, the same offset added before check. An order that
        // is not in sortValues leaves index 0, which is "name:asc". For example, "size:desc" is
        // index 5, so id 105 is checked.
        for (int i = 0; i < sortValues.length; i++) {
            if (sortValues[i].equals(sortOrder)) {
                sortIndex = i;
            }
            RadioButton button = WidgetFactory.createRadioButton(this);
            button.setId(i + 100);
            button.setText(sortLabels[i]);
            sortGroup.addView(button);
        }
        sortIndex += 100;
        sortGroup.check(sortIndex);

        // 資料夾優先或檔案優先
        RadioGroup modeGroup = new RadioGroup(this);
        modeGroup.setOrientation(LinearLayout.VERTICAL);
        modeGroup.setBackgroundColor(LocaleManager.resolveColor(this,
                R.color.list_item_bg));
        LinearLayout.LayoutParams modeLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modeLp.topMargin = LocaleManager.dpToPx(this, 4);
        layout.addView(modeGroup, modeLp);
        String[] modeLabels = {LocaleManager.getString2(this, 244), LocaleManager.getString2(this, 245)};
        String[] modeValues = {"dir", "file"};
        int modeIndex = 0;
        // This group uses ids 100 and 101 again; check looks them up inside modeGroup only.
        // sortType "file" checks 101, and any other value checks 100.
        for (int i = 0; i < modeValues.length; i++) {
            if (modeValues[i].equals(sortType)) {
                modeIndex = i;
            }
            RadioButton button = WidgetFactory.createRadioButton(this);
            button.setId(i + 100);
            button.setText(modeLabels[i]);
            modeGroup.addView(button);
        }
        modeIndex += 100;
        modeGroup.check(modeIndex);

        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitleAndMessage(LocaleManager.getString2(this, 232), null);
        builder.setButtonText(2, LocaleManager.getString2(this, 50));
        builder.setButtonText(0, LocaleManager.getString2(this, 52));
        builder.setClickListener(new BrowserOptionsConfirmListener(this, sortValues, sortGroup, modeValues, modeGroup, this));
        builder.setContentView(scrollView);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back first offers to discard a pending multi-selection. The activity closes only when no
        // prompt was shown.
        if (!confirmDiscardSelection()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys are lowercase and include the leading dot. loadDirectory lowercases each extension
        // with Locale.US before the lookup.
        thumbnailExtensions.put(".jpg", true);
        thumbnailExtensions.put(".jpeg", true);
        thumbnailExtensions.put(".png", true);
        thumbnailExtensions.put(".gif", true);
        thumbnailExtensions.put(".bmp", true);
        thumbnailExtensions.put(".webp", true);

        Intent intent = getIntent();
        String action = intent.getAction();

        // With no action, multi-selection may be toggled and picks go to PhotoViewActivity.
        // GET_CONTENT allows multi-selection only with the standard ALLOW_MULTIPLE extra, and
        // starts in that mode only if MULTI_SELECTION_ON is also set. Any other action turns it
        // off.
        if (action != null) {
            if ("android.intent.action.GET_CONTENT".equals(action)) {
                multiSelectAllowed = intent.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                if (multiSelectAllowed) {
                    multiSelection = intent.getBooleanExtra("FileBrowserActivity.extra.MULTI_SELECTION_ON", false);
                } else {
                    multiSelection = false;
                }
            } else {
                multiSelectAllowed = false;
            }
        } else {
            multiSelectAllowed = true;
        }

        // 依呼叫端 key 建立獨立的設定 key
        String keyExtra = intent.getStringExtra("FileBrowserActivity.extra.CONFIG");
        // Must run before onResume, which reads the sort, sort-mode and layout keys built here.
        initKeys(keyExtra);

        LinearLayout container = createContentLayout();
        setActionBarTitle(LocaleManager.getString2(this, 207));


        int margin = LocaleManager.dpToPx(this, 2);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        container.addView(layout);

        LinearLayout menuBar = new LinearLayout(this);
        menuBar.setOrientation(LinearLayout.HORIZONTAL);
        menuBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        layout.addView(menuBar);

        selectionBar = new LinearLayout(this);
        selectionBar.setOrientation(LinearLayout.HORIZONTAL);
        selectionBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        layout.addView(selectionBar);

        LinearLayout pathBar = new LinearLayout(this);
        pathBar.setOrientation(LinearLayout.HORIZONTAL);
        pathBar.setGravity(Gravity.CENTER_VERTICAL);
        pathBar.setPadding(0, margin, 0, 0);
        layout.addView(pathBar);

        int menuMin;
        // Larger screen categories get wider toolbar buttons, 64dp instead of 48dp.
        if (FileUtils.getScreenSizeCategory(this) <= 2) {
            menuMin = LocaleManager.dpToPx(this, 48);
        } else {
            menuMin = LocaleManager.dpToPx(this, 64);
        }

        ColorStateList tintColor = LocaleManager.getIconTintColorList(this);

        refreshButton = new ImageButton(this);
        refreshButton.setMinimumWidth(menuMin);
        refreshButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_refresh, tintColor));
        refreshButton.setOnClickListener(new FileBrowserClickListener(this));
        menuBar.addView(refreshButton, lp);

        viewModeButton = new ImageButton(this);
        viewModeButton.setMinimumWidth(menuMin);
        // viewMode is always MODE_LIST at this point. setViewMode replaces this icon whenever the
        // mode really changes.
        viewModeButton.setImageDrawable(LocaleManager.getTintedDrawable(this, viewMode == ItemAdapter.MODE_LIST ?
                R.drawable.ic_icon_view : R.drawable.ic_list_view, tintColor));
        viewModeButton.setOnClickListener(new BrowserModeToggleListener(this));
        menuBar.addView(viewModeButton, lp);

        optionButton = new ImageButton(this);
        optionButton.setMinimumWidth(menuMin);
        optionButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_option, tintColor));
        optionButton.setOnClickListener(new BrowserOptionClickListener(this));
        menuBar.addView(optionButton, lp);

        multiSelectButton = new ImageButton(this);
        multiSelectButton.setMinimumWidth(menuMin);
        multiSelectButton.setImageDrawable(LocaleManager.getDrawable(this, R.drawable.ic_multiselection));
        multiSelectButton.setSelected(false);
        multiSelectButton.setOnClickListener(new BrowserToggleClickListener(this));
        menuBar.addView(multiSelectButton, lp);
        multiSelectButton.setVisibility(multiSelectAllowed ? View.VISIBLE : View.GONE);

        confirmButton = new Button(this);
        confirmButton.setSingleLine(true);
        confirmButton.setEllipsize(TextUtils.TruncateAt.END);
        confirmButton.setText(LocaleManager.getString2(this, 80));
        confirmButton.setSelected(false);
        confirmButton.setOnClickListener(new FileUriClickListener(this));
        menuBar.addView(confirmButton, lp);
        // Hidden and disabled until setMultiSelection shows it. After that it is enabled only
        // while at least one file is checked.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setEnabled(false);

        okButton = new Button(this);
        okButton.setText(LocaleManager.getString2(this, 225));
        okButton.setOnClickListener(new BrowseClickListener(this));
        selectionBar.addView(okButton, lp);

        cancelButton = new Button(this);
        cancelButton.setText(LocaleManager.getString2(this, 226));
        cancelButton.setOnClickListener(new FileBrowserClickListener2(this));
        selectionBar.addView(cancelButton, lp);

        upButton = new ImageButton(this);
        upButton.setMinimumWidth(menuMin);
        upButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_folder_up));
        upButton.setOnClickListener(new ParentFolderClickListener(this));
        pathBar.addView(upButton);

        pathView = WidgetFactory.createTextView(this);
        pathView.setSingleLine(true);
        pathView.setEllipsize(TextUtils.TruncateAt.START);
        WidgetFactory.setTextSize(pathView,
                LocaleManager.getDimenPixelSize(this, R.dimen.file_browser_row_text));
        LinearLayout.LayoutParams pathLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pathLp.weight = 1.0F;
        pathLp.leftMargin = margin;
        pathLp.rightMargin = margin;
        pathBar.addView(pathView, pathLp);

        ImageView rootButton = new ImageButton(this);
        rootButton.setMinimumWidth(menuMin);
        rootButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_folder_home));
        rootButton.setOnClickListener(new ThumbnailClickListener(this, rootButton));
        pathBar.addView(rootButton);

        // Width is a third of the screen width in dp, capped at 160dp. For example, 360dp / 3.2 =
        // 112.5, cast to 112dp; 600dp gives 187.5, which is capped to 160dp.
        columnWidth = LocaleManager.dpToPx(this, (int) Math.min((float) FileUtils.getScreenWidthDp(this) / 3.2F, 160.0F));
        gridView = WidgetFactory.createGridView(this);
        gridView.setColumnWidth(columnWidth);
        // Starts as a one-column list. setViewMode switches to AUTO_FIT columns in grid mode.
        gridView.setNumColumns(1);
        // Auto-fit columns widen to fill the row.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setFastScrollEnabled(true);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        adapter = new ItemAdapter(this, columnWidth);
        gridView.setAdapter(adapter);
        container.addView(gridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0F));

        bottomBar = new AdContainerView(this);
        container.addView(bottomBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Applies the starting selection mode to the buttons, selection bar and adapter, so it
        // must come after all of them are created.
        setMultiSelection(multiSelection);
    }

    @Override
    protected void onDestroy() {
        // The adapter is set to null after release, which is why the other lifecycle methods check
        // it for null first.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        bottomBar.destroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckableLinearLayout row = (CheckableLinearLayout) view;
        File file;
        // In multi-selection, a tap on a file toggles it. A tap on a folder opens it only when
        // nothing is checked; otherwise the folder stays unchecked and a toast is shown.
        if (multiSelection) {
            if (!adapter.isSelectable(position)) {
                if (adapter.getSelectedCount() > 0) {
                    adapter.setChecked(position, false);
                    row.setChecked(false);
                    ToastUtils.showShort(this, 227);
                } else {
                    file = ((FileItem) parent.getAdapter().getItem(position)).file;
                    if (!file.canRead()) {
                        showError(30, null, null);
                    } else {
                        // Saves the scroll position under the path being left, then opens the
                        // folder with scroll-to-top set.
                        dirHistory.save(gridView, currentPath);
                        openDirectory(file, true, false);
                    }
                }
            } else {
                if (adapter.isChecked(position)) {
                    adapter.setChecked(position, false);
                    row.setChecked(false);
                } else {
                    adapter.setChecked(position, true);
                    row.setChecked(true);
                }

                // Recomputed after every toggle, so unchecking the last file disables confirm
                // again.
                confirmButton.setEnabled(adapter.getSelectedCount() > 0);
            }
        } else {
            file = ((FileItem) parent.getAdapter().getItem(position)).file;
            if (file.isDirectory()) {
                if (!file.canRead()) {
                    showError(30, null, null);
                } else {
                    dirHistory.save(gridView, currentPath);
                    openDirectory(file, true, false);
                }
            } else {
                // Outside multi-selection, a tap on a file ends the pick at once.
                returnUri(Uri.fromFile(file));
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        CheckableLinearLayout row = (CheckableLinearLayout) view;
        // A new list, so later changes to the adapter's selection do not change the files the menu
        // acts on.
        ArrayList<File> selected = new ArrayList<>();
        if (multiSelection) {
            if (!adapter.isSelectable(position)) {
                // Every branch returns true, which consumes the long press, so onItemClick is not
                // called for it.
                return true;
            }

            // A long press on an unchecked file checks it first, so the menu covers it along with
            // any earlier picks.
            if (!adapter.isChecked(position)) {
                adapter.setChecked(position, true);
                row.setChecked(true);
            }

            confirmButton.setEnabled(adapter.getSelectedCount() > 0);
            selected.addAll(adapter.getSelectedFiles());
        } else {
            File file = ((FileItem) parent.getAdapter().getItem(position)).file;
            if (file.isDirectory()) {
                return true;
            }

            selected.add(file);
        }

        PopupPanel.Item[] items = {new PopupPanel.Item(0,
                LocaleManager.getString2(this, 70)),
                new PopupPanel.Item(1,
                        LocaleManager.getString2(this, 75))};
        int popupWidth = LocaleManager.dpToPx(this, 200);
        PopupPanel menu = new PopupPanel(this);
        menu.setItems(items, popupWidth, new FileActionChoiceListener(this, selected));
        // Centres the 200dp popup under the row. For example, a 600px row with a 400px popup gives
        // an x offset of (600 - 400) / 2 = 100.
        menu.showAsDropDown(view, (view.getWidth() - popupWidth) / 2, 0);
        return true;
    }

    @Override
    protected void onPause() {
        // Saves the folder only if one was loaded since the last pause, then clears currentPath so
        // it is written once per load.
        if (currentPath != null) {
            SettingsStore.getInstance().putString(lastDirKey, currentPath);
            currentPath = null;
        }

        if (adapter != null) {
            adapter.pauseLoading();
        }

        bottomBar.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are read again on every resume, so changes made while paused take effect. The
        // defaults are name ascending, folders first and list layout.
        sortOrder = SettingsStore.getInstance().getString(sortKey, "name:asc");
        sortType = SettingsStore.getInstance().getString(sortModeKey, "dir");
        String layout = SettingsStore.getInstance().getString(layoutKey, "list");
        // setViewMode does nothing when the mode is unchanged, so the layout setting is written
        // back only on a real change.
        setViewMode(layout.equals("grid") ? ItemAdapter.MODE_GRID : ItemAdapter.MODE_LIST);
        if (adapter != null) {
            // Resumes thumbnail loading; the false flag means the adapter is never told to redraw
            // here.
            adapter.refreshLoader(false);
        }

        openDirectory(null, false, false);
        setStatusBarShown(AppSettings.isShowStatusBar());
        bottomBar.resume();
    }

    @Override
    protected void onStop() {
        if (adapter != null) {
            adapter.stopLoading();
        }

        super.onStop();
    }

    @Override
    public List<MenuEntry> getMenuEntries() {
        return MenuHelper.getMenuItems(this);
    }

    /**
     * Every switch, on or off, clears all checks and disables confirm, so each mode change starts
     * with an empty selection.
     */
    void setMultiSelection(boolean on) {
        multiSelection = on;
        multiSelectButton.setSelected(multiSelection);
        confirmButton.setVisibility(multiSelection ? View.VISIBLE : View.GONE);
        confirmButton.setEnabled(false);
        selectionBar.setVisibility(multiSelection ? View.VISIBLE : View.GONE);
        adapter.clearChecked();
        gridView.invalidateViews();
    }

    /**
     * List mode uses one column. Grid mode lets GridView fit as many columnWidth-wide columns as
     * it can and stretch them to fill the row. The new layout is saved under layoutKey at once.
     */
    final void setViewMode(int mode) {
        if (viewMode != mode) {
            viewMode = mode;
            viewModeButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this,
                    viewMode == ItemAdapter.MODE_LIST ? R.drawable.ic_icon_view : R.drawable.ic_list_view));
            adapter.setViewType(viewMode);
            if (viewMode == ItemAdapter.MODE_LIST) {
                gridView.setNumColumns(1);
            } else {
                gridView.setNumColumns(GridView.AUTO_FIT);
            }

            SettingsStore.getInstance().putString(layoutKey, viewMode == ItemAdapter.MODE_LIST ? "list" : "grid");
        }
    }

    @Override
    public boolean onMenuItemSelected(int id) {
        return MenuHelper.onMenuItemSelected(this, id);
    }

    /**
     * One Uri is returned as the result data, and several as the STREAM extra. An empty list still
     * returns RESULT_OK with an empty intent.
     */
    void returnUris(ArrayList<Uri> uris) {
        if (adapter != null) {
            adapter.pauseLoading();
        }

        String action = getIntent().getAction();
        if (action != null) {
            if ("android.intent.action.GET_CONTENT".equals(action)) {
                Intent resultIntent = new Intent();
                int count = uris.size();
                if (count == 1) {
                    resultIntent.setData(uris.get(0));
                } else if (count > 1) {
                    resultIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                }

                setResult(RESULT_OK, resultIntent);
            } else {
                setResult(RESULT_CANCELED, new Intent());
            }

            finish();
        } else {
            // With no action the activity stays open and passes the Uris to PhotoViewActivity.
            Intent resultIntent = new Intent(this, PhotoViewActivity.class);
            resultIntent.setAction("PhotoViewActivity.OPEN_MULTIPLE");
            resultIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            startActivity(resultIntent);
        }
    }

    /**
     * 依呼叫端傳入的 key 建立獨立的設定 key（上次目錄、排序、版面配置）。
     */
    private void initKeys(String callerKey) {
        // For example, caller key "edit" gives "FileBrowser.edit.LastDir". A null or empty key
        // gives "FileBrowser.LastDir", shared by every caller that passes no key.
        String prefix = "FileBrowser.";
        if (callerKey != null && !callerKey.isEmpty()) {
            prefix += callerKey + ".";
        }
        lastDirKey = prefix + "LastDir";
        sortKey = prefix + "Sort";
        sortModeKey = prefix + "SortMode";
        layoutKey = prefix + "Layout";
    }

    void shareFiles(ArrayList<File> files) {
        // An empty list does nothing.
        if (files.size() <= 0) {
            return;
        }

        Intent shareIntent;
        if (files.size() == 1) {
            File file = files.get(0);
            // A type that cannot be worked out falls back to "image/unknown".
            String mimeType = FileUtil.getMimeType(this, Uri.fromFile(file));
            if (mimeType == null) {
                mimeType = "image/unknown";
            }

            // A single file is shared through a CacheProvider Uri. A null result stops with an
            // error before any intent is built.
            Uri fileUri = CacheProvider.getInstance().addFile(
                    file.getPath(), null, mimeType);
            if (fileUri == null) {
                showError(370, null, null);
                return;
            }

            shareIntent = ShareIntents.createShareIntent(
                    mimeType, fileUri);
        } else {
            // Several files are registered in one addFiles call. If it fails, an error is shown
            // and nothing is shared.
            ArrayList<CacheProvider.Entry> cacheEntries = new ArrayList<>();

            for (File file : files) {
                String mimeType = FileUtil.getMimeType(this, Uri.fromFile(file));
                if (mimeType == null) {
                    mimeType = "image/unknown";
                }

                cacheEntries.add(new CacheProvider.Entry(
                        file.getPath(), mimeType));
            }

            if (!CacheProvider.getInstance().addFiles(cacheEntries)) {
                showError(370, null, null);
                return;
            }

            // Each entry's uri is read only after addFiles has reported success.
            ArrayList<Uri> uris = new ArrayList<>();
            for (CacheProvider.Entry entry : cacheEntries) {
                uris.add(entry.uri);
            }

            shareIntent = ShareIntents.createShareMultipleIntent(
                    "image/*", uris);
        }

        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            showError(21, null, null);
        }
    }

    /**
     * Stores 2 to show hidden files and 0 to hide them, which matches the check in reapplyLayout,
     * and logs the change as an analytics event.
     */
    public static void setShowHiddenFiles(Context context, boolean show) {
        SettingsStore.getInstance().putInt("Options.ShowHiddenFiles", show ? 2 : 0);
        Analytics.logEvent(context, "etc", show ? "filebrowser-hidden-on" : "filebrowser-hidden-off");
    }

    /**
     * Only plain files are read. The first metadata tag named "Keywords" decides the result, and
     * later tags are ignored.
     */
    String readKeywords(File file, Locale locale) {
        if (file.isFile()) {
            try {
                keywordReader.load(this, Uri.fromFile(file));
                for (MetadataFields.MetadataEntry entry : keywordReader.getTags().getEntries()) {
                    if (entry.getTagName().equals("Keywords")) {
                        // Keeps the first line only, trimmed and lowercased in the given locale.
                        // For example, "Sunset \nBeach" gives "sunset", and an empty or blank
                        // first line gives null.
                        String firstLine = entry.getCurrentValue().split("\n")[0].trim();
                        return firstLine.length() > 0
                                ? firstLine.toLowerCase(locale) : null;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs the load through a TaskDialog. FileBrowserRunnable gets the target folder, and
     * FileBrowserLoadListener gets the scroll and reload flags for when the task is done.
     */
    void openDirectory(File dir, boolean scrollToTop, boolean forceReload) {
        TaskDialog task = new TaskDialog(this);
        task.setOnDoneListener(new FileBrowserLoadListener(this, scrollToTop, forceReload));
        task.start(new FileBrowserRunnable(this, dir));
    }

    /**
     * Synchronized on the activity, so two loads cannot run at once while each clears and refills
     * items and moves currentDir.
     */
    synchronized void loadDirectory(File dir) {
        boolean showHidden = reapplyLayout();
        // A null argument keeps the current folder. The first time, when there is none, the last
        // saved folder is used, or the default directory.
        currentDir = dir == null ? currentDir : dir;
        if (currentDir == null) {
            String initialPath = SettingsStore.getInstance().getString(lastDirKey,
                    FileUtil.getDefaultDirectory(null));
            currentDir = new File(initialPath);
        }

        // With hidden files off, a hidden path or a folder that holds .nomedia sends the browser
        // back to the default directory.
        if (!showHidden && (FileUtil.isHiddenPath(currentDir.getAbsolutePath()) ||
                new File(currentDir, ".nomedia").exists())) {
            currentDir = new File(FileUtil.getDefaultDirectory(null));
        }

        if (rootPath != null) {
            String dirPath = currentDir.getAbsolutePath();
            // 僅允許根目錄或其子目錄，其他一律回到根目錄
            if (!dirPath.equals(rootPath) && !dirPath.startsWith(rootPath + "/")) {
                currentDir = new File(rootPath);
            }
        }

        // Set only after all redirects, so the saved last folder is always one that was really
        // shown.
        currentPath = currentDir.getAbsolutePath();
        final Locale locale = LocaleManager.getCurrentLocale(this);

        items.clear();

        // listFiles returns null for a folder that cannot be listed, which leaves items empty.
        File[] files = currentDir.listFiles();
        if (files != null) {
            File file;
            String name;
            for (int i = 0; i < files.length; ++i) {
                file = files[i];
                name = file.getName();
                if (name.equals(".") || name.equals("..")) {
                    continue;
                }

                if (!showHidden && name.startsWith(".")) {
                    continue;
                }

                if (file.isDirectory()) {
                    // Folders are listed unless hidden files are off and the folder holds a
                    // .nomedia file.
                    if (showHidden || !new File(file, ".nomedia").exists()) {
                        items.add(new FileItem(file, name,
                                name.toLowerCase(locale)));
                    }
                } else {
                    // Locale.US keeps the lowercasing the same in every locale; for example,
                    // ".JPG" becomes ".jpg" even under a Turkish locale.
                    String ext = FileUtil.getExtension(file.getPath()).toLowerCase(Locale.US);
                    if (thumbnailExtensions.containsKey(ext)) {
                        items.add(new FileItem(file, name,
                                name.toLowerCase(locale)));
                    }
                }
            }
        }

        // Runs after items is complete, so the task sees the whole new list.
        refreshTask.run();
    }

    void confirmDelete(ArrayList<File> files) {
        if (files.size() <= 0) {
            return;
        }

        StringTemplate message;
        // One file names it in the message through the "filename" placeholder. Several files put
        // the count in "n".
        if (files.size() == 1) {
            message = new StringTemplate(LocaleManager.getString2(this, 229));
            message.put("filename", "" + files.get(0).getName());
        } else {
            message = new StringTemplate(LocaleManager.getString2(this, 230));
            message.put("n", "" + files.size());
        }

        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitleAndMessage(
                LocaleManager.getString2(this, 70), message.render());
        builder.setButtonText(2,
                LocaleManager.getString2(this, 50));
        builder.setButtonText(0,
                LocaleManager.getString2(this, 70));
        builder.setClickListener(new FileDeleteListener(this, files));
        builder.show();
    }

    void showTransferDialog(ArrayList<File> files) {
        // A two-slot array given to both DeleteFilesTask and BatchResultListener, so values
        // written during the task can be read when it is done.
        final int[] result = {0, 0};
        TaskDialog task = new TaskDialog(this);
        task.setOnDoneListener(new BatchResultListener(this, result, files));
        task.start(new DeleteFilesTask(this, files, result));
    }

    /**
     * A GET_CONTENT pick returns the Uri and finishes, and any other action finishes as canceled.
     * With no action, the file opens in PhotoViewActivity and the activity stays open.
     */
    private void returnUri(Uri uri) {
        if (adapter != null) {
            adapter.pauseLoading();
        }

        String action = getIntent().getAction();
        if (action != null) {
            if ("android.intent.action.GET_CONTENT".equals(action)) {
                Intent resultIntent = new Intent();
                resultIntent.setData(uri);
                setResult(RESULT_OK, resultIntent);
            } else {
                setResult(RESULT_CANCELED, new Intent());
            }

            finish();
        } else {
            Intent resultIntent = new Intent(this, PhotoViewActivity.class);
            resultIntent.setAction("android.intent.action.VIEW");
            resultIntent.setData(uri);
            startActivity(resultIntent);
        }
    }

    // region File browser
    static class ItemAdapter extends ListAdapterBase {
        /**
         * These also serve as view type ids, so they must stay below the 2 returned by
         * getViewTypeCount.
         */
        private static final int MODE_LIST = 0;
        private static final int MODE_GRID = 1;
        private final int padding;
        private final int textPadding;
        private int viewType = MODE_LIST;
        private final LinearLayout.LayoutParams rowParams;
        private final LinearLayout.LayoutParams thumbParams;
        private final LinearLayout.LayoutParams weightParams;
        private final LinearLayout.LayoutParams wrapParams;
        private ArrayList<FileItem> items;
        /**
         * setChecked, selectAllFiles and clearChecked each update this list and the matching
         * FileItem.checked flags together.
         */
        private ArrayList<File> selectedFiles = new ArrayList<>();
        private final MediaStoreThumbnailLoader imageLoader;
        private final ColorStateList textColor;

        public ItemAdapter(Context context, int cellSize) {
            // Thumbnails are requested at the cell size in both directions.
            imageLoader = new MediaStoreThumbnailLoader(context, cellSize, cellSize);
            items = new ArrayList<>();
            padding = LocaleManager.dpToPx(context, 2);
            textPadding = LocaleManager.dpToPx(context, 6);
            // Grid cells are cellSize pixels tall and fill the column width.
            rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize);
            int thumbWidth = LocaleManager.getDimenPixelSize(context,
                    R.dimen.file_browser_row_thumbnail_width);
            int thumbHeight = LocaleManager.getDimenPixelSize(context,
                    R.dimen.file_browser_row_thumbnail_height);
            thumbParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
            weightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
            wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textColor = LocaleManager.getThemeAttrColorStateList(context, R.attr.myListTextColor);
        }

        /**
         * Copies into the adapter's own list, so later changes to the activity's items list are
         * not seen until the next setItems call.
         */
        public void setItems(ArrayList<FileItem> files) {
            items.clear();
            items.addAll(files);
            notifyDataSetChanged();
        }

        public boolean isChecked(int position) {
            return items.get(position).checked;
        }

        public void setViewType(int type) {
            viewType = type;
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selectedFiles.size();
        }

        /**
         * Returns the live list, not a copy; a caller that keeps it sees later selection changes.
         */
        public ArrayList<File> getSelectedFiles() {
            return selectedFiles;
        }

        public void pauseLoading() {
            imageLoader.pause();
        }

        public void stopLoading() {
            imageLoader.stop();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row has the current view type, so after setViewType the recycled views of the
            // other type are not reused, and new rows are built.
            return viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            int itemViewType = getItemViewType(position);
            ViewHolder holder;
            // A new row is built for the current view type. Its label has id 12345, the checkable
            // id given to the row, so the row's checked state is shown on the label.
            if (convertView == null) {
                CheckableLinearLayout row = new CheckableLinearLayout(context);
                convertView = row;
                row.setBackgroundResource(R.drawable.widget_item_bg);
                row.setPadding(padding, padding, padding, padding);
                // 勾選狀態由 id 為 12345 的子 view 顯示
                row.setCheckableId(12345);

                CheckableLinearLayout mainView = new CheckableLinearLayout(context);
                mainView.setDuplicateParentStateEnabled(true);
                ImageView thumb = new ImageView(context);
                registerView(thumb);

                androidx.appcompat.widget.AppCompatCheckedTextView label = new androidx.appcompat.widget.AppCompatCheckedTextView(context);
                label.setId(12345);
                label.setSingleLine(true);
                label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                label.setClickable(false);
                label.setFocusable(false);
                label.setTextColor(textColor);
                label.setDuplicateParentStateEnabled(true);

                if (itemViewType == MODE_LIST) {
                    row.addView(mainView);
                    mainView.setOrientation(LinearLayout.HORIZONTAL);
                    mainView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    mainView.setBackgroundColor(Color.TRANSPARENT);

                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mainView.addView(thumb, thumbParams);

                    WidgetFactory.setTextSize(label,
                            LocaleManager.getDimenPixelSize(context, R.dimen.file_browser_row_text));
                    label.setPaddingRelative(textPadding, 0, 0, 0);
                    mainView.addView(label, wrapParams);
                } else {
                    // In grid mode the cell has a fixed height, and the thumbnail takes all the
                    // height the label leaves free.
                    row.addView(mainView, rowParams);
                    mainView.setOrientation(LinearLayout.VERTICAL);
                    mainView.setGravity(Gravity.CENTER);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mainView.addView(thumb, weightParams);

                    // Grid labels use 80% of the list text size; for example, 20px becomes 16px.
                    WidgetFactory.setTextSize(label,
                            (int) (0.8D * (double) LocaleManager.getDimenPixelSize(context, R.dimen.file_browser_row_text)));
                    label.setPadding(0, 0, 0, 0);
                    mainView.addView(label, wrapParams);
                }

                holder = new ViewHolder();
                holder.row = mainView;
                holder.thumb = thumb;
                holder.label = label;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CheckableLinearLayout row = (CheckableLinearLayout) convertView;
            FileItem item = (FileItem) getItem(position);
            // Binding runs for new and recycled rows alike, so every field is set again from the
            // item here.
            row.setChecked(item.checked);
            boolean isDir = item.file.isDirectory();
            // In list mode a folder shows a folder icon, scaled with FIT_CENTER. In grid mode its
            // image is cleared, and the thumbnail is hidden further down.
            if (isDir) {
                if (viewType == MODE_LIST) {
                    imageLoader.setDrawable(
                            holder.thumb,
                            LocaleManager.getIconTintedDrawable(context, R.drawable.ic_folder));
                    holder.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    imageLoader.setDrawable(holder.thumb, null);
                }
            } else {
                imageLoader.load(item.file.getAbsolutePath(), holder.thumb);
                if (viewType == MODE_LIST) {
                    // Resets the scale type, because a recycled row may still have FIT_CENTER from
                    // a folder.
                    holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            holder.label.setText(item.name);
            // Grid cells set background and thumbnail visibility on every bind, since a recycled
            // cell may have shown the other kind of entry.
            if (viewType != MODE_LIST) {
                holder.row.setBackgroundColor(
                        LocaleManager.resolveColor(context,
                                isDir ? R.color.control_bg
                                        : R.color.list_item_bg
                        ));
                holder.thumb.setVisibility(isDir ? View.GONE : View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Starts from an empty list. Folders are unchecked, so only files end up selected.
         */
        public void selectAllFiles() {
            selectedFiles.clear();
            Iterator<FileItem> it = items.iterator();

            while (it.hasNext()) {
                FileItem item = it.next();
                if (!item.file.isDirectory()) {
                    item.checked = true;
                    selectedFiles.add(item.file);
                } else {
                    item.checked = false;
                }
            }
        }

        public void clearChecked() {
            FileItem item;
            // The update clause clears the flag of the item just fetched, so every item is
            // unchecked before the loop tests hasNext again.
            for (Iterator<FileItem> it = items.iterator(); it.hasNext(); item.checked = false) {
                item = it.next();
            }

            selectedFiles.clear();
        }

        public boolean isSelectable(int position) {
            return !(items.get(position)).file.isDirectory();
        }

        /**
         * Removing first keeps the list free of duplicates when an item that is already checked is
         * checked again.
         */
        public void setChecked(int position, boolean checked) {
            FileItem item = items.get(position);
            item.checked = checked;
            selectedFiles.remove(item.file);
            if (checked) {
                selectedFiles.add(item.file);
            }

        }

        @Override
        protected void onRelease() {
            imageLoader.destroy();
        }

        /**
         * Always resumes the loader, but redraws only when the caller forces it and the loader
         * reports a change.
         */
        public void refreshLoader(boolean force) {
            imageLoader.resume();
            if (imageLoader.isChanged() && force) {
                notifyDataSetChanged();
            }

        }

        private static class ViewHolder {
            public CheckableLinearLayout row;
            public ImageView thumb;
            public androidx.appcompat.widget.AppCompatCheckedTextView label;
        }
    }

    /**
     * One entry in the folder listing. lowerName is the name lowercased in the user's locale and
     * is used for name ordering. keyword starts as null, and checked mirrors the adapter's
     * selection.
     */
    static class FileItem {
        public final File file;
        public final String name;
        public final String lowerName;
        public boolean pinned;
        public String keyword;
        public boolean checked;

        public FileItem(File file, String name, String lowerName) {
            this.file = file;
            this.name = name;
            this.lowerName = lowerName;
        }
    }

    static class ItemComparator implements Comparator<FileItem> {
        final int sortField;
        final int sortDirection;
        final boolean directoriesFirst;

        /**
         * Any order string not listed falls back to name ascending. Only "file" puts files first;
         * any other sort type, including the empty string, puts folders first.
         */
        public ItemComparator(String sortOrder, String sortType) {
            if ("name:asc".equals(sortOrder)) {
                sortField = 0;
                sortDirection = 0;
            } else if ("name:desc".equals(sortOrder)) {
                sortField = 0;
                sortDirection = 1;
            } else if ("time:asc".equals(sortOrder)) {
                sortField = 1;
                sortDirection = 0;
            } else if ("time:desc".equals(sortOrder)) {
                sortField = 1;
                sortDirection = 1;
            } else if ("size:asc".equals(sortOrder)) {
                sortField = 2;
                sortDirection = 0;
            } else if ("size:desc".equals(sortOrder)) {
                sortField = 2;
                sortDirection = 1;
            } else if ("keyword:asc".equals(sortOrder)) {
                sortField = 3;
                sortDirection = 0;
            } else if ("keyword:desc".equals(sortOrder)) {
                sortField = 3;
                sortDirection = 1;
            } else {
                sortField = 0;
                sortDirection = 0;
            }

            if ("file".equals(sortType)) {
                directoriesFirst = false;
            } else {
                directoriesFirst = true;
            }

        }

        @Override
        public int compare(FileItem a, FileItem b) {
            // A folder and a file are grouped before any field is compared, and the sort direction
            // does not change this grouping.
            if (a.file.isDirectory()) {
                if (!b.file.isDirectory()) {
                    return directoriesFirst ? -1 : 1;
                }
            } else if (b.file.isDirectory()) {
                return directoriesFirst ? 1 : -1;
            }

            long diff;
            if (sortField == 1) {
                diff = a.file.lastModified() - b.file.lastModified();
                if (sortDirection == 1) {
                    diff = -diff;
                }
            } else if (sortField == 2) {
                diff = a.file.length() - b.file.length();
                if (sortDirection == 1) {
                    diff = -diff;
                }
            } else if (sortField == 3) {
                // Missing keywords go last in both directions, because the sign is flipped only
                // when both keywords are present.
                if (a.keyword == null) {
                    diff = b.keyword != null ? 1 : 0;
                } else if (b.keyword == null) {
                    diff = -1;
                } else {
                    diff = a.keyword.compareTo(b.keyword);
                    if (sortDirection == 1) {
                        diff = -diff;
                    }
                }
            } else {
                diff = NaturalOrder.compareNames(a.lowerName, b.lowerName);
                if (sortDirection == 1) {
                    diff = -diff;
                }
            }

            // Collapses the long difference to -1, 0 or 1, since compare must return an int.
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                // Ties on time, size or keyword fall back to ascending name order, whatever the
                // direction. For example, two 1000-byte files "b.jpg" and "a.jpg" under size:desc
                // put "a.jpg" first.
                if(sortField == 0) {
                    return 0;
                }
                else
                    return NaturalOrder.compareNames(a.lowerName, b.lowerName);
            }
        }
    }
    // endregion
}
