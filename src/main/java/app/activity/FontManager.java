/*
 * Provides the font chooser. A class-wide cache holds the system fonts and the fonts and
 * subfolders scanned from one folder; it is filled once by loadFonts and guarded by the loaded
 * flag. showPicker builds a three-tab dialog (system, custom folder, favorites) on top of a fresh
 * PickerState, which copies the cached lists and serves rows to one FontListAdapter per tab.
 * Favorites are stored in SettingsStore under the "FontManager" key, with at most 50 kept.
 * selectFont steps to the previous or next font without any UI, and the loading and picker entry
 * points are synchronized on the class.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.exception.ErrnoException2;
import app.security.BuildFlags;
import app.security.FileUtils;
import app.shape.FontEntry;
import app.shape.TypefaceManager;
import app.filesave.ByteCountFormatter;
import app.filesave.StringTemplate;
import core.settings.SettingsStore;
import core.settings.SettingsStore.CurveSettings;

import cook.myphoto.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lib.ui.widget.TaskDialog;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ListAdapterBase;
import lib.ui.widget.LPageLayout;
import lib.ui.widget.LTabBar;
import lib.ui.widget.ToastUtils;
import lib.ui.widget.WidgetFactory;

import app.language.LocaleManager;

public class FontManager {
    /**
     * Cleared and refilled by loadSystemFonts through FontEntry.loadAll; each picker adds its
     * entries into PickerState's own list, so tab 0 keeps its rows until the next setAll.
     */
    static ArrayList<FontEntry> systemFonts = new ArrayList();
    /**
     * Folder last handed to loadPath. Outside scoped storage, loadFonts seeds it from AppSettings
     * only while it is still null, and each scan writes it back, so it survives reloads.
     */
    static String currentPath = null;
    /**
     * Passed to every scanFonts call. In scoped-storage mode updateViews shows it in the path row,
     * enables the up button only when it is non-empty and enables the new-folder button only when
     * it is empty.
     */
    static String keyword = "";
    /**
     * Fonts found by the last loadPath scan; cleared just before each scan and shown on the custom
     * tab after the folders.
     */
    static ArrayList<FontEntry> folderFonts = new ArrayList();
    /**
     * Subfolders found by the last scan; the custom tab lists them before any fonts.
     */
    static ArrayList<File> folders = new ArrayList();
    /**
     * Set at the very start of loadFonts; once true, pickFont and runWhenLoaded no longer start
     * the background load.
     */
    static boolean loaded = false;
    /**
     * Result of canRead on currentPath after each scan, false when the path is null;
     * showUnreadableToast only shows its toast while this is false.
     */
    private static boolean fileReadable = false;
    /**
     * Holds whatever scanFonts returned for the last scan; buildSummary formats it next to the
     * font count.
     */
    private static long lastScanTime = 0;

    /**
     * Receives the chosen font plus the tab name; the calls in this class pass "system", "custom"
     * or "preset".
     */
    public interface FontSelectListener {
        void onFontSelected(FontEntry font, String tab);
    }

    /**
     * Model behind one open picker. Tab 0 is the system fonts; tab 1 lists folders, then fonts,
     * then one header row; tab 2 is the favorites. Every change that alters rows ends in
     * notifyTabs, so each adapter only reloads when its own tab is affected.
     */
    static class PickerState {
        /**
         * Text shown in the custom tab's header row; showPicker passes the buildSummary text here
         * rather than a folder path.
         */
        private String currentPath = null;
        /**
         * Set of favorite paths, so containsFont can check whether a row's star is lit without
         * scanning presetFonts.
         */
        private HashMap<String, Boolean> presetPaths = new HashMap();
        /**
         * Kept parallel to presetFonts: the same index refers to the same stored SettingsStore
         * item, and toggleFavorite deletes the stored item by this id.
         */
        private ArrayList<Long> presetIds = new ArrayList();
        private ArrayList<FontEntry> presetFonts = new ArrayList();
        /**
         * Filled by the FontListAdapter constructor; notifyTabs and resetAll walk this list.
         */
        private ArrayList<FontListAdapter> adapters = new ArrayList();
        private ArrayList<FontEntry> systemFonts = new ArrayList();
        private ArrayList<FontEntry> customFonts = new ArrayList();
        private ArrayList<File> customFolders = new ArrayList();
        /**
         * Tab of the highlighted row, or -1 before select has run.
         */
        private int selectedTab = -1;
        /**
         * Row position within selectedTab, or -1 for none; on tab 1 it already includes the folder
         * rows ahead of the fonts.
         */
        private int selectedIndex = -1;
        /**
         * Search text after trimming and lowercasing with Locale.US; while non-empty it changes
         * what isSelected reports.
         */
        private String query = "";
        /**
         * Whether the previous search found a match; used so that clearing a search refreshes the
         * list only when highlights need removing.
         */
        private boolean queryMatched = false;

        private PickerState() {
        }

        /**
         * Each adapter checks the varargs itself and refreshes at most once, even if its tab is
         * listed twice.
         */
        public void notifyTabs(int... tabs) {
            for (FontListAdapter adapter : this.adapters) {
                adapter.refreshIfTab(tabs);
            }
        }

        /**
         * Lists are replaced first and favorites are reloaded from the store, then all tabs are
         * refreshed together. Each setter resets selectedIndex when the selection sits on its tab,
         * so select has to be called after this, as showPicker does.
         */
        public void setAll(ArrayList<FontEntry> systemFonts, ArrayList<FontEntry> customFonts, ArrayList<File> customFolders, String currentPath) {
            setSystemFonts(systemFonts);
            setCustomFonts(customFonts, customFolders, currentPath);
            loadPresets();
            notifyTabs(0, 1, 2);
        }

        /**
         * Empties every list and refreshes all tabs while the adapters are still registered, then
         * releases each adapter.
         */
        public void resetAll() {
            resetState();
            for (FontListAdapter adapter : this.adapters) {
                adapter.release();
            }
        }

        /**
         * Only tab 1 is emptied; its header row still counts, because countTab always adds one
         * row.
         */
        public void clearCustomSelection() {
            clearCustomFonts();
            notifyTabs(1);
        }

        /**
         * Replaces the folders, fonts and header text for tab 1 and refreshes only that tab.
         */
        public void setCustomAndNotify(ArrayList<FontEntry> fonts, ArrayList<File> folders, String path) {
            setCustomFonts(fonts, folders, path);
            notifyTabs(1);
        }

        // Unless the tab is fixed, a font missing from the requested tab is looked up in the other lists.
        public void select(int tab, FontEntry font, boolean tabFixed) {
            // The tab is stored even when nothing is found, with index -1; a null font also gives
            // -1. Example: tab 2, not fixed, the font is absent from the favorites but sits at
            // system position 5, so the result is tab 0, index 5. Custom hits include the folder
            // offset: with 3 folders, font 2 becomes index 5.
            int index = -1;
            if (font != null) {
                switch (tab) {
                    case 0:
                        index = indexInSystemFonts(font);
                        if (!tabFixed && index < 0) {
                            index = indexInCustomFonts(font);
                            if (index >= 0) {
                                tab = 1;
                            }
                        }
                        break;
                    case 1:
                        index = indexInCustomFonts(font);
                        if (!tabFixed && index < 0) {
                            index = indexInSystemFonts(font);
                            if (index >= 0) {
                                tab = 0;
                            }
                        }
                        break;
                    case 2:
                        index = indexInPresets(font);
                        if (!tabFixed && index < 0) {
                            index = indexInSystemFonts(font);
                            if (index < 0) {
                                index = indexInCustomFonts(font);
                                if (index >= 0) {
                                    tab = 1;
                                }
                            } else {
                                tab = 0;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            this.selectedTab = tab;
            this.selectedIndex = index;
        }

        public int search(int tab, String keyword) {
            // The keyword must not be null. An empty or blank query skips the lookup and falls
            // through to clearing any earlier match.
            this.query = keyword.trim().toLowerCase(Locale.US);
            if (this.query.length() > 0) {
                ArrayList<FontEntry> list = null;
                switch (tab) {
                    case 0:
                        list = this.systemFonts;
                        break;
                    case 1:
                        list = this.customFonts;
                        break;
                    case 2:
                        list = this.presetFonts;
                        break;
                }
                if (list != null) {
                    // Walks backwards, so the highest matching position wins. Example: names
                    // Arial, Arimo, Roboto with keyword " Ar" give query "ar" and return 1. On tab
                    // 1 the result is shifted past the folder rows so it is a list position the
                    // caller can scroll to.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getName2().toLowerCase(Locale.US).startsWith(this.query)) {
                            int index = i;
                            if (tab == 1) {
                                index += this.customFolders.size();
                            }
                            // Records the match and refreshes the tab, so isSelected starts
                            // highlighting every row whose name has this prefix.
                            this.queryMatched = true;
                            notifyTabs(tab);
                            return index;
                        }
                    }
                }
            }
            // No match: refresh only if the previous search had matched, so stale highlights
            // disappear without extra reloads.
            boolean changed = this.queryMatched;
            this.queryMatched = false;
            if (changed) {
                notifyTabs(tab);
            }
            return -1;
        }

        /**
         * Row count per tab; any tab other than 0 to 2 has none.
         */
        public int countTab(int tab) {
            switch (tab) {
                case 0:
                    return this.systemFonts.size();
                case 1:
                    // folders, fonts and the trailing path header row
                    return this.customFolders.size() + this.customFonts.size() + 1;
                case 2:
                    return this.presetFonts.size();
                default:
                    return 0;
            }
        }

        /**
         * Maps a list position to a File, a FontEntry or null. Example for tab 1 with 2 folders
         * and 3 fonts: positions 0 and 1 are folders, 4 is font 2, and 5 is the header row, which
         * returns null.
         */
        public Object itemAt(int tab, int position) {
            switch (tab) {
                case 0:
                    return position < this.systemFonts.size() ? this.systemFonts.get(position) : null;
                case 1:
                    if (position < this.customFolders.size()) {
                        return this.customFolders.get(position);
                    }
                    position -= this.customFolders.size();
                    return position < this.customFonts.size() ? this.customFonts.get(position) : null;
                case 2:
                    return position < this.presetFonts.size() ? this.presetFonts.get(position) : null;
                default:
                    return null;
            }
        }

        /**
         * Type 1 marks the single header row after the folders and fonts of tab 1; every other row
         * is type 0.
         */
        public int viewTypeAt(int tab, int position) {
            if (tab == 1 && position >= this.customFolders.size() + this.customFonts.size()) {
                return 1;
            }
            return 0;
        }

        /**
         * The header row is the only row that cannot be clicked.
         */
        public boolean isSelectableAt(int tab, int position) {
            if (tab == 1 && position >= this.customFolders.size() + this.customFonts.size()) {
                return false;
            }
            return true;
        }

        /**
         * Matches by path, so a FontEntry built separately for the same file still shows as a
         * favorite.
         */
        public boolean containsFont(FontEntry font) {
            return this.presetPaths.containsKey(font.getPath());
        }

        /**
         * With no query, only the exact tab and position chosen by select is highlighted. While a
         * query is active, every font whose name starts with it is highlighted on any tab, and the
         * stored selection is ignored.
         */
        public boolean isSelected(int tab, int position, FontEntry font) {
            if (this.query.isEmpty()) {
                return tab == this.selectedTab && position == this.selectedIndex;
            } else {
                return font.getName2().toLowerCase(Locale.US).startsWith(this.query);
            }
        }

        public void toggleFavorite(int tab, BaseActivity activity, FontEntry font) {
            // The loop does not stop at the first hit: every favorite with this path is deleted
            // from the store and from the three parallel structures. When the selection is on tab
            // 2, it shifts down for removals above it (selectedIndex 4, removing 2, gives 3) and
            // is cleared if its own row goes.
            String path = font.getPath();
            boolean found = false;
            for (int i = this.presetFonts.size() - 1; i >= 0; i--) {
                if (this.presetFonts.get(i).getPath().equals(path)) {
                    SettingsStore.getInstance().deleteItem(this.presetIds.get(i).longValue());
                    this.presetIds.remove(i);
                    this.presetFonts.remove(i);
                    this.presetPaths.remove(path);
                    if (this.selectedTab == 2) {
                        if (i < this.selectedIndex) {
                            this.selectedIndex--;
                        } else if (i == this.selectedIndex) {
                            this.selectedIndex = -1;
                        }
                    }
                    found = true;
                }
            }
            if (!found) {
                // The cap counts the loaded favorites. At 50, a message built from string 637 with
                // max set to 50 is shown and nothing is changed or refreshed.
                if (this.presetFonts.size() >= 50) {
                    StringTemplate tpl = new StringTemplate(LocaleManager.getString2(activity, 637));
                    tpl.put("max", "50");
                    activity.showMessage(tpl.render(), null, null);
                    return;
                }
                CurveSettings item = new CurveSettings();
                Date today = new Date();
                // The stored item is named after the current time in milliseconds; only its "path"
                // value is read back later.
                item.name = "" + today.getTime();
                item.putString("path", path);
                long id = SettingsStore.getInstance().addItem("FontManager", item);
                // A negative id means the store did not add the item, so the local lists stay
                // unchanged.
                if (id >= 0) {
                    this.presetIds.add(Long.valueOf(id));
                    this.presetFonts.add(font);
                    this.presetPaths.put(path, true);
                }
            }
            // A star toggled on tab 0 or 1 affects that list and the favorites tab. A toggle from
            // tab 2 refreshes all three, because the font may also be shown on either of the other
            // lists.
            switch (tab) {
                case 0:
                    notifyTabs(0, 2);
                    break;
                case 1:
                    notifyTabs(1, 2);
                    break;
                case 2:
                    notifyTabs(0, 1, 2);
                    break;
            }
        }

        private int indexInPresets(FontEntry font) {
            // Uses indexOf, so matching follows FontEntry's equals rather than the path comparison
            // used for stars.
            int index = this.presetFonts.indexOf(font);
            if (index >= 0) {
                return index;
            }
            return -1;
        }

        private int indexInSystemFonts(FontEntry font) {
            int index = this.systemFonts.indexOf(font);
            if (index >= 0) {
                return index;
            }
            return -1;
        }

        private int indexInCustomFonts(FontEntry font) {
            // Returns a list position: folder rows come first on tab 1, so the font's index is
            // shifted by the folder count.
            int index = this.customFonts.indexOf(font);
            if (index >= 0) {
                return this.customFolders.size() + index;
            }
            return -1;
        }

        /**
         * Rebuilds the favorites in store order. Items with an empty path are skipped, and no more
         * than 50 are taken, keeping ids, fonts and paths aligned index by index. A selection on
         * tab 2 is cleared because the positions may have changed.
         */
        private void loadPresets() {
            this.presetIds.clear();
            this.presetFonts.clear();
            this.presetPaths.clear();
            int count = 0;
            for (CurveSettings curve : SettingsStore.getInstance().getItems("FontManager")) {
                String path = curve.getString("path", "");
                if (!path.isEmpty() && count < 50) {
                    this.presetIds.add(Long.valueOf(curve.id));
                    this.presetFonts.add(FontEntry.fromPath(path));
                    this.presetPaths.put(path, true);
                    count++;
                }
            }
            if (this.selectedTab == 2) {
                this.selectedIndex = -1;
            }
        }

        /**
         * Empties the favorites only in memory; nothing is deleted from the SettingsStore.
         */
        private void clearPresets() {
            this.presetIds.clear();
            this.presetFonts.clear();
            this.presetPaths.clear();
        }

        /**
         * Copies the given entries into this state's own list, so a later rescan of the shared
         * list does not change rows already on screen.
         */
        private void setSystemFonts(ArrayList<FontEntry> fonts) {
            this.systemFonts.clear();
            this.systemFonts.addAll(fonts);
            if (this.selectedTab == 0) {
                this.selectedIndex = -1;
            }
        }

        private void clearSystemFonts() {
            this.systemFonts.clear();
        }

        /**
         * Replaces the folders, the fonts and the header text together, and resets a selection
         * that was on tab 1.
         */
        private void setCustomFonts(ArrayList<FontEntry> fonts, ArrayList<File> folders, String path) {
            this.customFonts.clear();
            this.customFonts.addAll(fonts);
            this.customFolders.clear();
            this.customFolders.addAll(folders);
            this.currentPath = path;
            if (this.selectedTab == 1) {
                this.selectedIndex = -1;
            }
        }

        private void clearCustomFonts() {
            this.customFonts.clear();
            this.customFolders.clear();
            this.currentPath = null;
        }

        /**
         * Never returns null, so the header row can set it as text directly.
         */
        public String getPath() {
            return this.currentPath == null ? "" : this.currentPath;
        }

        public int getIndex() {
            return this.selectedIndex;
        }

        public int getTab() {
            return this.selectedTab;
        }

        public void addAdapter(FontListAdapter adapter) {
            this.adapters.add(adapter);
        }

        /**
         * Empties all three tabs and refreshes them; unlike resetAll, the adapters stay
         * registered.
         */
        public void resetState() {
            clearSystemFonts();
            clearCustomFonts();
            clearPresets();
            notifyTabs(0, 1, 2);
        }
    }

    static void reload() {
        loadFonts();
    }

    static void reloadSystemFonts() {
        loadSystemFonts();
    }

    /**
     * Synchronized on the class, like the other loaders and the pickers, so a scan never
     * interleaves with a picker copying these lists. In scoped-storage mode FontEntry is reset and
     * its own font folder is scanned; otherwise the remembered currentPath is reused.
     */
    private static synchronized void loadFonts() {
        String path;
        loaded = true;
        if (BuildFlags.scopedStorage) {
            FontEntry.reset();
            path = FontEntry.getFontDir();
        } else {
            if (currentPath == null) {
                currentPath = AppSettings.getFontDirectory();
            }
            path = currentPath;
        }
        loadSystemFonts();
        loadPath(path);
    }

    /**
     * Rebuilds only the system list and leaves the folder scan untouched.
     */
    private static synchronized void loadSystemFonts() {
        systemFonts.clear();
        FontEntry.loadAll(systemFonts);
    }

    static String getKeyword() {
        return keyword;
    }

    /**
     * Rescans with a new folder; loadPath also stores it as currentPath and, outside scoped
     * storage, in AppSettings.
     */
    static void navigateTo(String targetPath) {
        loadPath(targetPath);
    }

    /**
     * Inverse of tabName: "custom" gives 1, "preset" gives 2, and anything else, including null,
     * gives 0.
     */
    private static int tabIndexOf(String key) {
        if ("custom".equals(key)) {
            return 1;
        }
        if ("preset".equals(key)) {
            return 2;
        }
        return 0;
    }

    /**
     * Both folder lists are cleared before scanFonts refills them, so a failed or empty scan
     * leaves the custom tab empty instead of stale. The path is remembered in AppSettings only
     * outside scoped storage.
     */
    private static synchronized void loadPath(String loadPathV) {
        currentPath = loadPathV;
        folderFonts.clear();
        folders.clear();
        lastScanTime = FontEntry.scanFonts(currentPath, folderFonts, folders, BuildFlags.scopedStorage, keyword);
        if (!BuildFlags.scopedStorage) {
            AppSettings.setFontDirectory(currentPath);
        }
        fileReadable = currentPath != null ? new File(currentPath).canRead() : false;
    }

    /**
     * Shows toast 30 when the last scanned folder could not be read or no folder was set.
     */
    static void showUnreadableToast(BaseActivity activity) {
        if (!fileReadable) {
            ToastUtils.showShort(activity, 30);
        }
    }

    /**
     * Builds the picker dialog on the calling thread. The cached lists must already be loaded,
     * which pickFont arranges before it calls this.
     */
    static synchronized void showPicker(final BaseActivity activity, FontEntry selected, String tab, final FontSelectListener listener) {
        final DialogBuilder dlg = new DialogBuilder(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setFocusableInTouchMode(true);
        final PickerState state = new PickerState();
        // The state receives the current cached lists, and the header row of tab 1 shows the
        // summary text instead of a path.
        state.setAll(systemFonts, folderFonts, folders, buildSummary(activity));
        showUnreadableToast(activity);
        // A tab named by the caller is fixed, so the font is only searched there. Otherwise the
        // tab last saved under "FontManager.Tab" (default "system") is used, and select may move
        // to another tab that holds the font.
        if ("system".equals(tab)) {
            state.select(0, selected, true);
        } else if ("custom".equals(tab)) {
            state.select(1, selected, true);
        } else if ("preset".equals(tab)) {
            state.select(2, selected, true);
        } else {
            state.select(tabIndexOf(SettingsStore.getInstance().getString("FontManager.Tab", "system")), selected, false);
        }
        int selectedTab = state.getTab();
        int selectedIndex = state.getIndex();
        LTabBar tabBar = new LTabBar(activity);
        tabBar.setItems(new String[]{LocaleManager.getString2(activity, 309), LocaleManager.getString2(activity, 310), LocaleManager.getString2(activity, 636)}, selectedTab);
        content.addView(tabBar);
        final LinearLayout pathRow = new LinearLayout(activity);
        pathRow.setOrientation(LinearLayout.HORIZONTAL);
        pathRow.setGravity(Gravity.CENTER_VERTICAL);
        int padding = LocaleManager.dpToPx(activity, 2);
        pathRow.setPadding(padding, padding, padding, padding);
        // The folder row only starts visible when the custom tab opens first.
        pathRow.setVisibility(selectedTab == 1 ? View.VISIBLE : View.GONE);
        content.addView(pathRow);
        final Views views = new Views();
        LPageLayout pager = new LPageLayout(activity);
        content.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        ListView[] lists = new ListView[3];
        // One list per tab, all backed by the same state; the per-tab adapter decides which rows
        // each list shows.
        for (int i = 0; i < 3; i++) {
            ListView list = WidgetFactory.createListView(activity);
            pager.addView(list);
            list.setFastScrollEnabled(true);
            list.setAdapter(new FontListAdapter(activity, state, i));
            list.setOnItemClickListener(new FileBrowserItemClickListener(dlg, listener, tabBar, activity, state, views));
            // Scrolling is posted so it runs after the list has laid out. Index 0 is already at
            // the top, and -1 means nothing to scroll to.
            if (i == selectedTab && selectedIndex > 0) {
                list.post(new ScrollToPositionTask2(list, selectedIndex));
            }
            lists[i] = list;
        }
        tabBar.setTabListener(new TabSelectionListener2(views, pathRow));
        tabBar.setupWithPageLayout(pager);
        final LinearLayout searchRow = new LinearLayout(activity);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        searchRow.setPadding(padding, padding, padding, 0);
        content.addView(searchRow);
        ImageView icon = new ImageView(activity);
        icon.setMinimumWidth(LocaleManager.dpToPx(activity, 48));
        icon.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_search));
        searchRow.addView(icon);
        final EditText searchInput = WidgetFactory.createEditText(activity);
        views.keywordView = searchInput;
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The watcher receives the state and all three lists, so the search can act on whichever
        // tab is current.
        searchInput.addTextChangedListener(new TabSearchWatcher(tabBar, state, lists));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMarginEnd(padding);
        searchRow.addView(searchInput, params);
        // Buttons are 64dp wide instead of 48dp when the screen size class is above 2.
        boolean largeScreen = FileUtils.getScreenSizeClass(activity) > 2;
        int buttonWidth = LocaleManager.dpToPx(activity, largeScreen ? 64 : 48);
        ImageButton refreshBtn = WidgetFactory.createImageButton(activity);
        refreshBtn.setMinimumWidth(buttonWidth);
        refreshBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_refresh));
        refreshBtn.setOnClickListener(new ClearTextClickListener3(views, state, activity, tabBar));
        searchRow.addView(refreshBtn);
        ImageButton helpBtn = WidgetFactory.createImageButton(activity);
        helpBtn.setMinimumWidth(buttonWidth);
        helpBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_help));
        helpBtn.setOnClickListener(new CustomFontClickListener(activity));
        searchRow.addView(helpBtn);
        ImageButton upBtn = WidgetFactory.createImageButton(activity);
        views.upButton = upBtn;
        upBtn.setMinimumWidth(buttonWidth);
        upBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_folder_up));
        upBtn.setOnClickListener(new FolderUpClickListener(activity, state, views));
        pathRow.addView(upBtn);
        TextView pathText = WidgetFactory.createTextView(activity);
        views.pathView = pathText;
        pathText.setSingleLine(true);
        LinearLayout.LayoutParams pathParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pathParams.weight = 1.0f;
        pathParams.leftMargin = padding;
        pathParams.rightMargin = padding;
        pathRow.addView(pathText, pathParams);
        // In scoped-storage mode the new-folder, add and delete buttons share one
        // FileActionRunnable, and the path text is cut at its end. Add and delete are enabled only
        // if a folder path existed when the dialog was built.
        if (BuildFlags.scopedStorage) {
            WidgetFactory.setMaxLines(pathText, 1);
            pathText.setEllipsize(TextUtils.TruncateAt.END);
            final FileActionRunnable action = new FileActionRunnable(activity, state, views);
            ImageButton mkdirBtn = WidgetFactory.createImageButton(activity);
            views.mkdirButton = mkdirBtn;
            mkdirBtn.setMinimumWidth(buttonWidth);
            mkdirBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_mkdir));
            mkdirBtn.setOnClickListener(new RunnableClickListener3(activity, action));
            pathRow.addView(mkdirBtn);
            ImageButton addBtn = WidgetFactory.createImageButton(activity);
            addBtn.setMinimumWidth(buttonWidth);
            addBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_add_font));
            addBtn.setEnabled(currentPath != null);
            addBtn.setOnClickListener(new FontPickClickListener(activity, action));
            pathRow.addView(addBtn);
            ImageButton delBtn = WidgetFactory.createImageButton(activity);
            views.deleteButton = delBtn;
            delBtn.setMinimumWidth(buttonWidth);
            delBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_delete));
            delBtn.setEnabled(currentPath != null);
            delBtn.setOnClickListener(new RunOnClickListener(activity, action));
            pathRow.addView(delBtn);
        } else {
            // Outside scoped storage the path is cut at its start, so the innermost folder name
            // stays visible, and a home-folder button takes the place of the file actions.
            pathText.setEllipsize(TextUtils.TruncateAt.START);
            ImageButton rootBtn = WidgetFactory.createImageButton(activity);
            rootBtn.setMinimumWidth(buttonWidth);
            rootBtn.setImageDrawable(LocaleManager.getIconTintedDrawable(activity, R.drawable.ic_folder_home));
            rootBtn.setOnClickListener(new FolderHomeClickListener(activity, state, views));
            pathRow.addView(rootBtn);
        }
        // Has to run after the Views fields are set; in scoped-storage mode it uses the new-folder
        // and delete buttons, which exist only in that branch.
        updateViews(views);
        dlg.setButton(2, LocaleManager.getString2(activity, 50));
        dlg.setOnButtonClickListener(new EmptyDismissListener());
        // The dismiss listener gets the state and the tab bar; the single button uses the empty
        // click listener.
        dlg.setOnDismissListener(new TabSelectListener(state, tabBar));
        dlg.setCustomView(content);
        dlg.setDefaultButton(0);
        dlg.setMarginRightBottom(100, 100);
        dlg.show();
    }

    /**
     * Refreshes the path row from the shared static fields, not from the state, so it reflects the
     * latest scan.
     */
    static void updateViews(Views views) {
        if (BuildFlags.scopedStorage) {
            views.pathView.setText(keyword);
            views.upButton.setEnabled(!keyword.isEmpty());
            views.mkdirButton.setEnabled(keyword.isEmpty());
            // Delete is enabled when the current folder holds any fonts or subfolders at all.
            int total = folderFonts.size() + folders.size();
            views.deleteButton.setEnabled(total > 0);
            return;
        }
        views.pathView.setText(currentPath);
    }

    /**
     * Example: with 12 fonts found it returns "12 / " followed by the formatted scan value; with
     * no fonts it returns string 311.
     */
    static String buildSummary(Context context) {
        if (folderFonts.size() > 0) {
            ByteCountFormatter formatter = new ByteCountFormatter(context);
            return folderFonts.size() + " / " + formatter.formatBytes(lastScanTime, true);
        }
        return LocaleManager.getString2(context, 311);
    }

    /**
     * A null source does nothing. Otherwise the search is cleared and the custom tab is emptied
     * before a non-cancelable task dialog runs the copy, so the list cannot be used mid-change;
     * ActionCallback2 gets the state and views for when the task ends.
     */
    static void addFontFile(BaseActivity activity, PickerState state, Views views, File source) {
        if (source == null) {
            return;
        }
        views.keywordView.setText("");
        views.keywordView.clearFocus();
        state.clearCustomSelection();
        TaskDialog loader = new TaskDialog(activity);
        loader.setCancelable(false);
        loader.setOnDoneListener(new ActionCallback2(state, activity, views));
        loader.start(new FileActionRunnable2(source));
    }

    /**
     * Matches by path and uses the first hit, then wraps around. Example with 3 fonts: a match at
     * 0 with direction -1 picks 2, and a match at 2 with direction +1 picks 0. A direction of 0
     * counts as forward.
     */
    private static boolean selectInFolderFonts(int direction, String path, boolean forceFallback, FontSelectListener listener) {
        int count = folderFonts.size();
        for (int i = 0; i < count; i++) {
            if (path.equals(folderFonts.get(i).getPath())) {
                int next;
                if (direction < 0) {
                    next = i - 1;
                    if (next < 0) {
                        next = count - 1;
                    }
                } else {
                    next = i + 1;
                    if (next >= count) {
                        next = 0;
                    }
                }
                listener.onFontSelected(folderFonts.get(next), "custom");
                return true;
            }
        }
        // Path not found: with forceFallback and at least one font, the first folder font is
        // chosen; otherwise false tells the caller to try elsewhere.
        if (!forceFallback || count <= 0) {
            return false;
        }
        listener.onFontSelected(folderFonts.get(0), "custom");
        return true;
    }

    /**
     * Same stepping and wraparound as the folder version, over the system list; strict plays the
     * role of forceFallback.
     */
    private static boolean selectInSystemFonts(int direction, String targetPath, boolean strict, FontSelectListener listener) {
        int count = systemFonts.size();
        for (int i = 0; i < count; i++) {
            if (targetPath.equals(systemFonts.get(i).getPath())) {
                int nextIndex = direction < 0 ? i - 1 : i + 1;
                int target = nextIndex;
                if (target < 0) {
                    target = count - 1;
                } else if (target >= count) {
                    target = 0;
                }
                listener.onFontSelected(systemFonts.get(target), "system");
                return true;
            }
        }
        if (!strict || count <= 0) {
            return false;
        }
        listener.onFontSelected(systemFonts.get(0), "system");
        return true;
    }

    private static boolean selectInPresets(int direction, String targetPath, boolean strict, FontSelectListener listener) {
        // Reads the favorites from the store on every call, in store order. Positions here count
        // every stored item, and the chosen neighbour's path is turned into a new FontEntry.
        List<CurveSettings> list = SettingsStore.getInstance().getItems("FontManager");
        int count = list.size();
        for (int i = 0; i < count; i++) {
            String path = list.get(i).getString("path", "");
            if (targetPath.equals(path)) {
                int next;
                if (direction < 0) {
                    next = i - 1;
                    if (next < 0) {
                        next = count - 1;
                    }
                } else {
                    next = i + 1;
                    if (next >= count) {
                        next = 0;
                    }
                }
                listener.onFontSelected(FontEntry.fromPath(list.get(next).getString("path", "")), "preset");
                return true;
            }
        }
        if (!strict || count <= 0) {
            return false;
        }
        listener.onFontSelected(FontEntry.fromPath(list.get(0).getString("path", "")), "preset");
        return true;
    }

    /**
     * Asks for a folder name with a cancel button (index 2) and a confirm button (index 0).
     * CreateFolderClickListener receives the input, the parent path and the callback to run on
     * success.
     */
    static void showNameInput(Context context, String parentPath, Runnable onSuccess) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        EditText input = WidgetFactory.createEditText(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setMinimumWidth(LocaleManager.dpToPx(context, 260));
        wrapper.addView(input);
        DialogBuilder dlg = new DialogBuilder(context);
        dlg.setTitleAndMessage(LocaleManager.getString2(context, 222), null);
        dlg.setButton(2, LocaleManager.getString2(context, 50));
        dlg.setButton(0, LocaleManager.getString2(context, 47));
        dlg.setOnButtonClickListener(new CreateFolderClickListener(input, context, parentPath, onSuccess));
        dlg.setCustomView(wrapper);
        dlg.show();
    }

    /**
     * Inverse of tabIndexOf; any index other than 1 or 2 maps to "system".
     */
    static String tabName(int index) {
        switch (index) {
            case 1:
                return "custom";
            case 2:
                return "preset";
            default:
                return "system";
        }
    }

    /**
     * The typeface cache is cleared before every picker. The first call loads in a non-cancelable
     * task dialog running InitRunnable, and ConfirmActionListener2 receives the original arguments
     * for when it finishes.
     */
    public static synchronized void pickFont(final BaseActivity activity, final FontEntry selected, final String tab, final FontSelectListener listener) {
        TypefaceManager.getInstance().clear();
        if (loaded) {
            showPicker(activity, selected, tab, listener);
            return;
        }
        TaskDialog loader = new TaskDialog(activity);
        loader.setCancelable(false);
        loader.setOnDoneListener(new ConfirmActionListener2(activity, selected, tab, listener));
        loader.start(new InitRunnable());
    }

    public static synchronized void selectFont(int direction, FontEntry current, String tab, FontSelectListener listener) {
        // current must not be null. A named tab is searched strictly, so a font that is not found
        // still jumps to that list's first entry when the list is non-empty.
        String currentPath = current.getPath();
        if ("system".equals(tab)) {
            selectInSystemFonts(direction, currentPath, true, listener);
        } else if ("custom".equals(tab)) {
            selectInFolderFonts(direction, currentPath, true, listener);
        } else if ("preset".equals(tab)) {
            selectInPresets(direction, currentPath, true, listener);
        } else {
            // Tab unknown: try the system list, then the folder fonts, both non-strict. If neither
            // holds the font, fall back to the first system font, and last to
            // FontEntry.defaultFont.
            if (selectInSystemFonts(direction, currentPath, false, listener)) {
                return;
            }
            if (selectInFolderFonts(direction, currentPath, false, listener)) {
                return;
            }
            if (systemFonts.size() > 0) {
                listener.onFontSelected(systemFonts.get(0), "system");
                return;
            }
            listener.onFontSelected(FontEntry.defaultFont(), "system");
        }
    }

    /**
     * Before the first load, the action runs only after a background load in a task dialog. Once
     * loaded, it runs at once on the caller's thread, and an exception is caught and printed
     * instead of passed on. A null action is skipped only in this second case.
     */
    public static synchronized void runWhenLoaded(BaseActivity activity, Runnable action) {
        if (!loaded) {
            TaskDialog loader = new TaskDialog(activity);
            loader.setCancelable(false);
            loader.setOnDoneListener(new RunnableCallback(action));
            loader.start(new InitRunnable());
        } else if (action != null) {
            try {
                action.run();
            } catch (Exception unexpected) {
                unexpected.printStackTrace();
            }
        }
    }

    /**
     * Holds the picker widgets that listeners and updateViews change. The new-folder and delete
     * buttons are set only in scoped-storage mode.
     */
    static class Views {
        TextView pathView;
        EditText keywordView;
        ImageButton upButton;
        ImageButton mkdirButton;
        ImageButton deleteButton;

        private Views() {
        }
    }

    /**
     * Serves one tab of a PickerState. All counts, items, view types and highlight decisions come
     * from the state, using this adapter's fixed tab index.
     */
    static class FontListAdapter extends ListAdapterBase {
        final PickerState state;
        final int tabIndex;
        BaseActivity activity;
        private ColorStateList textColors;
        private ColorStateList iconTints;
        /**
         * One listener serves every star; getView stores the row's FontEntry in the star's tag so
         * the click can tell which font it is.
         */
        private View.OnClickListener favoriteClickListener = new TagClickListener(this);

        private static class ItemHolder {
            public ImageView favoriteView;
            public ImageView iconView;
            public TextView nameView;

            private ItemHolder() {
            }
        }

        /**
         * Registers itself with the state at construction, so notifyTabs reaches it from then on.
         */
        public FontListAdapter(BaseActivity activity, PickerState state, int tabIndex) {
            this.activity = activity;
            this.state = state;
            this.state.addAdapter(this);
            this.tabIndex = tabIndex;
            this.textColors = LocaleManager.getThemeAttrColorStateList(activity, R.attr.myListTextColor);
            ColorStateList gray = LocaleManager.getIconTintColorList(activity);
            // Star tint: a selected (favorite) star uses selected_tint, and any other state uses
            // the icon gray's enabled-state color.
            this.iconTints = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]}, new int[]{LocaleManager.resolveColor(activity, R.color.selected_tint), gray.getColorForState(new int[]{android.R.attr.state_enabled}, gray.getDefaultColor())});
        }

        /**
         * Reloads the list once if its tab is among those given; other adapters ignore the call.
         */
        public void refreshIfTab(int... tabs) {
            for (int t : tabs) {
                if (t == this.tabIndex) {
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        @Override
        protected void onRelease() {
            // Drops the activity reference when the adapter is released.
            this.activity = null;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only the header row of tab 1 is disabled, so clicks never reach it.
            return this.state.isSelectableAt(this.tabIndex, position);
        }

        @Override
        public int getCount() {
            return this.state.countTab(this.tabIndex);
        }

        @Override
        public Object getItem(int position) {
            return this.state.itemAt(this.tabIndex, position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; rows carry no stable ids.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return this.state.viewTypeAt(this.tabIndex, position);
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values viewTypeAt returns: 0 for font and folder rows, 1 for the
            // header.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            Context context = parent.getContext();
            int viewType = getItemViewType(position);
            if (convertView == null) {
                // A normal row holds a folder icon, a star and a name; binding shows the icon or
                // the star depending on the item.
                if (viewType == 0) {
                    LinearLayout rowLayout = new LinearLayout(context);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.CENTER_VERTICAL);
                    int padX = LocaleManager.dpToPx(context, 4);
                    rowLayout.setPadding(padX, 0, padX, 0);
                    rowLayout.setBackgroundResource(R.drawable.widget_item_bg);
                    int metric = LocaleManager.dpToPx(context, 48);
                    // The folder icon and the star share these 48dp-wide layout params.
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(metric, ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageView icon = new ImageView(context);
                    icon.setImageDrawable(LocaleManager.getIconTintedDrawable(context, R.drawable.ic_folder));
                    icon.setScaleType(ImageView.ScaleType.CENTER);
                    rowLayout.addView(icon, iconParams);
                    registerView(icon);
                    holder = new ItemHolder();
                    holder.iconView = icon;
                    ImageView favorite = new ImageView(context);
                    favorite.setImageDrawable(LocaleManager.getTintedDrawable(context, R.drawable.ic_favorites, this.iconTints));
                    favorite.setScaleType(ImageView.ScaleType.CENTER);
                    favorite.setOnClickListener(this.favoriteClickListener);
                    rowLayout.addView(favorite, iconParams);
                    registerView(favorite);
                    holder.favoriteView = favorite;
                    TextView text = WidgetFactory.createStyledTextView(context, Gravity.CENTER_VERTICAL);
                    text.setMinimumHeight(LocaleManager.dpToPx(context, 48));
                    WidgetFactory.setStartPadding(text, LocaleManager.dpToPx(context, 20));
                    text.setSingleLine(true);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                    text.setTextColor(this.textColors);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textParams.weight = 1.0f;
                    rowLayout.addView(text, textParams);
                    holder.nameView = text;
                    // The holder goes in the row's tag so recycled rows skip building their
                    // children again.
                    rowLayout.setTag(holder);
                    convertView = rowLayout;
                } else {
                    // header row below the custom fonts showing the current folder
                    LinearLayout section = new LinearLayout(context);
                    section.setOrientation(LinearLayout.VERTICAL);
                    int padding = LocaleManager.dpToPx(context, 4);
                    section.setPadding(padding, padding, padding, padding);
                    ImageView divider = new ImageView(context);
                    divider.setBackgroundColor(LocaleManager.resolveColor(context, R.color.control_bg));
                    section.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(context, 1)));
                    TextView label = WidgetFactory.createStyledTextView(context, Gravity.CENTER);
                    label.setPadding(0, LocaleManager.dpToPx(context, 8), 0, 0);
                    section.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    convertView = section;
                    // The header holder is left empty and never read; binding finds the label by
                    // child position instead.
                    holder = new ItemHolder();
                }
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            if (viewType == 1) {
                // Child 0 is the divider, so child 1 is the label; it shows the state's header
                // text.
                TextView header = (TextView) ((LinearLayout) convertView).getChildAt(1);
                header.setText(this.state.getPath());
            } else {
                Object item = getItem(position);
                if (item instanceof FontEntry) {
                    // A font row hides the folder icon, lights the star when the path is a
                    // favorite, and draws the name in that font's own typeface.
                    holder.iconView.setVisibility(View.GONE);
                    FontEntry font = (FontEntry) item;
                    holder.favoriteView.setSelected(this.state.containsFont(font));
                    holder.favoriteView.setTag(font);
                    holder.favoriteView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(font.getDisplayName());
                    holder.nameView.setTypeface(font.getTypeface());
                    holder.nameView.setSelected(this.state.isSelected(this.tabIndex, position, font));
                } else if (item instanceof File) {
                    // A folder row shows the folder icon, hides the star and is never highlighted.
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.favoriteView.setVisibility(View.GONE);
                    File f = (File) item;
                    holder.nameView.setText(f.getName());
                    holder.nameView.setTypeface(Typeface.SANS_SERIF);
                    holder.nameView.setSelected(false);
                } else {
                    // No item at this position (past the end of a list) leaves a blank row.
                    holder.iconView.setVisibility(View.GONE);
                    holder.favoriteView.setVisibility(View.GONE);
                    holder.nameView.setText("");
                    holder.nameView.setTypeface(Typeface.SANS_SERIF);
                    holder.nameView.setSelected(false);
                }
            }
            return convertView;
        }
    }
}
