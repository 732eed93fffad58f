/*
 * Drives the settings, backup, about and restart screens under Robolectric the way a user would,
 * then checks both the stored value and its effect on a screen started afterwards. Most tests open
 * their screen from a fresh home screen through fromDrawer, which taps a drawer row and turns the
 * intent that the home screen started into a running activity with next. The helpers row and
 * change find a settings row by its label and return its value view or change button, while shown,
 * pickItem and press act on the front dialog, so each must follow the click that raised that
 * dialog. Some tests first write their own inputs, such as PNG photos, recent photo entries or
 * backup files, into app storage. The language test puts the system language back at the end
 * because that setting is process-wide.
 */
package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.language.Languages;
import app.language.LocaleManager;
import app.photo.info.HostView;
import app.security.FileUtil;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

/**
 * Settings, backup, about and restart jobs of JOBS.md, from the home screen's drawer through the
 * screens' own rows, dialogs and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    // Whether a showing dialog holds a text that contains this one.
    private static boolean shown(String text) {
        // Called before the dialogs are read, so that a dialog raised by the preceding click is
        // already counted.
        idle();
        // The shadow lists every dialog shown so far in the test, including ones already
        // dismissed, so isShowing keeps only those still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        // False when no open dialog contains the text, which includes the case where no dialog was
        // ever shown.
        return false;
    }

    /**
     * Picks the row at index in the front dialog's list as a tap would, for example pickItem(2)
     * for the third entry.
     */
    private static void pickItem(int index) {
        ListView list = find(frontDialog(), ListView.class, null);
        // Fails the test when the list is hidden or the row is disabled, since a user could not
        // choose either one.
        assertTrue(list.isShown() && list.getAdapter().isEnabled(index));
        // The row view comes from the adapter rather than from the ListView's children, so a row
        // scrolled out of view can still be picked; the index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /**
     * Clicks the view with this id in the front dialog; these tests pass R.id.button1 to accept a
     * dialog before they check what it stored.
     */
    private static void press(int id) {
        click(frontDialog().findViewById(id));
    }

    // The screen that the activity started last, run through its lifecycle.
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be opened only once.
        idle();
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    // From the start: the home screen's drawer button, then the drawer row with this menu id.
    private static <T extends Activity> T fromDrawer(Class<T> type, int menuId) {
        // Each call starts from a new home screen, so tests do not share a settings screen.
        Activity home = app.Start.launch();
        drawerRow(home, menuId);
        return next(home, type);
    }

    private static SettingsActivity settings() {
        // Menu id 100 is the drawer row whose intent the tests open as SettingsActivity.
        return fromDrawer(SettingsActivity.class, 100);
    }

    // The value view beside the label of a settings row.
    private static View row(Activity activity, String label) {
        // The label's grandparent is the whole row, whose child 1 holds the value view at index 0;
        // if the row layout changes, these indexes must change with it.
        ViewGroup row = (ViewGroup) find(decor(activity), TextView.class, label).getParent().getParent();
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    // The change button below a file name row.
    private static View change(Activity activity, String label) {
        // Same row layout as row(): in the second block, index 1 is the change button that sits
        // after the value view.
        ViewGroup row = (ViewGroup) find(decor(activity), TextView.class, label).getParent().getParent();
        return ((ViewGroup) row.getChildAt(1)).getChildAt(1);
    }

    /**
     * Writes a blank width by height ARGB_8888 bitmap as PNG into the cache dir, replacing any
     * file of the same name; PNG is lossless, so the quality argument has no effect.
     */
    private static File png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The photo opened in the editor, as another app's VIEW sends it; waits for the photo to show.
    private static Activity editor(File photo) throws Exception {
        // setup() takes PhotoViewActivity through create, start and resume with the same
        // ACTION_VIEW and file Uri that another app would send.
        Activity editor = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))).setup().get();
        HostView view = find(decor(editor), HostView.class, null);
        // The photo loads after setup returns, so callers would see a null bitmap without this
        // wait.
        waitFor(() -> view.getBitmap() != null);
        return editor;
    }

    /**
     * Picks the third theme entry, accepts the notice that follows and checks both the stored name
     * and the theme of the restarted home screen.
     */
    @Test
    public void s1_themeStoredAndAppliedAfterRestart() throws Exception {
        SettingsActivity settings = settings();
        click(row(settings, "Theme"));
        pickItem(2);
        // A notice must be on screen before the choice is applied; press then accepts it.
        assertTrue(shown(LocaleManager.getString2(settings, 338)));
        press(R.id.button1);
        assertEquals("light", AppSettings.getTheme());
        Activity home = next(settings, MainActivity.class);
        // getThemeResId is not public API, so it is called by reflection on the new MainActivity.
        assertEquals(R.style.LTheme_Light, ContextThemeWrapper.class.getMethod("getThemeResId").invoke(home));
    }

    /**
     * Switches to German, checks a German label on the restarted home screen, then checks that
     * every language array is complete against the English one.
     */
    @Test
    public void s2_languageShownAfterRestart() {
        SettingsActivity settings = settings();
        click(row(settings, "Language"));
        // The list has one row ahead of the entries of Languages.getLanguages(), so the row for a
        // language is its list index plus one.
        pickItem(Languages.getLanguages().indexOf(Languages.findByCode("de")) + 1);
        press(R.id.button1);
        Activity home = next(settings, MainActivity.class);
        assertEquals("de", LocaleManager.getCurrentLanguage());
        assertTrue(find(decor(home), TextView.class, "Fotos") != null);
        LocaleManager.setLanguage(settings, null); // the language is process-wide: back to the system's
        // every offered language has a text wherever English has one
        String[] en = settings.getResources().getStringArray(R.array.lang_en);
        for (Languages.Language language : Languages.getLanguages()) {
            String[] texts = settings.getResources().getStringArray(language.resId);
            for (int i = 0; i < en.length; i++) {
                // Emptiness must match both ways: a text present in English must exist in the
                // language, and an empty English entry must stay empty; an array shorter than
                // English fails with an index error.
                assertEquals(language.code + " " + (i + 17), en[i].isEmpty(), texts[i].isEmpty());
            }
        }
    }

    // On a device in Arabic, the home screen after the restart is laid out left to right.
    @Test
    @Config(qualifiers = "ar")
    public void s3_forceLtrAppliedAfterRestart() {
        SettingsActivity settings = settings();
        // The Arabic qualifier first lays the settings screen out right to left, so the later
        // left-to-right result must come from the setting.
        assertEquals(View.LAYOUT_DIRECTION_RTL, decor(settings).getLayoutDirection());
        click(row(settings, LocaleManager.getString2(settings, 675)));
        // The first entry forces left to right; after OK, the choice is kept as the file
        // layout.ltr in the app's files dir.
        pickItem(0);
        press(R.id.button1);
        assertTrue(settings.getFileStreamPath("layout.ltr").exists());
        Activity home = next(settings, MainActivity.class);
        // Checks content_layout of the restarted home screen rather than its decor.
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.findViewById(R.id.content_layout).getLayoutDirection());
    }

    @Test
    public void s4_statusBarSwitchHidesTheBar() {
        SettingsActivity settings = settings();
        // Reads the current value so the test holds whichever default the store starts with.
        boolean before = AppSettings.isShowStatusBar();
        click(row(settings, "Show status bar"));
        assertEquals(!before, AppSettings.isShowStatusBar());
        // FLAG_FULLSCREEN is set only while the bar is hidden: when before is true, one click
        // hides the bar, so the flag is set and equals before.
        assertEquals(before, (settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void s5_brightnessSwitchBrightensTheEditor() throws Exception {
        // One click on the switch turns it on; the stored brightness then reads 100.
        click(row(settings(), "Maximum screen brightness"));
        assertEquals(100, AppSettings.getBrightness());
        // A brightness of 100 must reach the editor's window as exactly 1f, so the delta is 0.
        assertEquals(1f, editor(png("bright.png", 40, 30)).getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void s6_hardwareAccelerationAppliedAfterRestart() {
        SettingsActivity settings = settings();
        // The default depends on the device's large memory class, so the test reads the current
        // value and picks the opposite row: row 1 when on, row 0 when off.
        boolean before = AppSettings.isHardwareAcceleration(MemoryUtil.getLargeMemoryClass2(settings));
        click(row(settings, "Hardware acceleration"));
        pickItem(before ? 1 : 0);
        press(R.id.button1);
        assertEquals(!before, AppSettings.isHardwareAcceleration(MemoryUtil.getLargeMemoryClass2(settings)));
        Activity home = next(settings, MainActivity.class);
        // FLAG_HARDWARE_ACCELERATED on the restarted home window must follow the new setting.
        assertEquals(!before, (home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
    }

    @Test
    public void s7_magnifierShowsInTheChosenToolsAtItsSize() throws Exception {
        // Both tools are checked without a lens first, so the later true results come from this
        // dialog.
        assertTrue(!webCaptureShowsLens());
        assertTrue(!drawingShowsLens());
        SettingsActivity activity = settings();
        click(row(activity, "Magnifier"));
        View dialog = frontDialog();
        // The entry is named after the path that webCaptureShowsLens takes: the tools cell text
        // and the web capture text joined by " > ".
        click(find(dialog, TextView.class, LocaleManager.getString2(activity, 211) + " > " + LocaleManager.getString2(activity, 289)));
        // Text 550 is the same tool button that drawingShowsLens taps in the editor.
        click(find(dialog, TextView.class, LocaleManager.getString2(activity, 550)));
        // The size control is the view after the ScrollView in the dialog; its list's fourth entry
        // is the one that stores 120.
        click(((ViewGroup) find(dialog, ScrollView.class, null).getParent()).getChildAt(1));
        pickItem(3);
        // Uses the dialog kept from before, because the front dialog was the size list until it
        // closed.
        click(dialog.findViewById(R.id.button1));
        assertEquals(120, AppSettings.getMagnifierSize());
        assertTrue(webCaptureShowsLens());
        // The lens popup is 120 dp wide, converted to pixels for this screen's density.
        assertEquals(LocaleManager.dpToPx(activity, 120), shadowOf(activity.getApplication()).getLatestPopupWindow().getWidth());
        assertTrue(drawingShowsLens());
        assertEquals(LocaleManager.dpToPx(activity, 120), shadowOf(activity.getApplication()).getLatestPopupWindow().getWidth());
    }

    // Only Free crop chosen: reopening the dialog leaves Crop, whose key begins Free crop's,
    // unticked, so applying it again stores no tool the user never chose.
    @Test
    public void s7_magnifierKeepsOnlyTheChosenTools() {
        SettingsActivity activity = settings();
        click(row(activity, "Magnifier"));
        // Ticks only the entry with text 643, which the comment above names Free crop.
        click(find(frontDialog(), TextView.class, LocaleManager.getString2(activity, 643)));
        click(frontDialog().findViewById(R.id.button1));
        click(row(activity, "Magnifier"));
        // Reopening and accepting with no changes must store the same list, not Free crop together
        // with Crop.
        click(frontDialog().findViewById(R.id.button1));
        assertEquals("Crop.Free", AppSettings.getMagnifierList());
    }

    // A picked photo opened in the editor > Drawing: whether a touch on the photo shows a lens
    // that hides when the finger lifts.
    private static boolean drawingShowsLens() throws Exception {
        Activity editor = editor(png("lens.png", 40, 30));
        HostView view = find(decor(editor), HostView.class, null);
        tap(decor(editor), LocaleManager.getString2(editor, 550));
        // The latest popup is recorded before the touch, so an older popup is not taken for the
        // lens.
        PopupWindow before = shadowOf(editor.getApplication()).getLatestPopupWindow();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        PopupWindow lens = shadowOf(editor.getApplication()).getLatestPopupWindow();
        // A lens counts only if the touch created a new popup that is showing.
        boolean shown = lens != before && lens.isShowing();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Once the finger lifts, a lens that was shown must be hidden; the check passes when no
        // lens was shown.
        assertTrue(!shown || !lens.isShowing());
        return shown;
    }

    /**
     * Depth-first search from view for the first view, in tree order, whose tooltip equals the
     * text; returns null if none matches.
     */
    private static View withTooltip(View view, String tooltip) {
        // String.valueOf turns a missing tooltip into "null", so views without a tooltip do not
        // match an ordinary tooltip.
        if (tooltip.equals(String.valueOf(view.getTooltipText()))) {
            return view;
        }
        // The instanceof check in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTooltip(((ViewGroup) view).getChildAt(i), tooltip);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Home > tools > web capture > save: whether a touch along the middle of the crop dialog's
    // photo, where it crosses the crop edges, shows the lens.
    private static boolean webCaptureShowsLens() throws Exception {
        Activity main = app.Start.launch();
        // Text 211 opens the tool grid and text 289 opens web capture, as the next calls expect.
        tap(decor(main), LocaleManager.getString(main, 211));
        Activity tools = next(main, ToolActivity.class);
        tap(decor(tools), LocaleManager.getString(tools, 289));
        Activity web = next(tools, ToolWebCaptureActivity.class);
        // The web capture's save control is found by its tooltip, text 351.
        click(withTooltip(decor(web), LocaleManager.getString(web, 351)));
        // A one-element array lets the waitFor lambda store the view it finds, since a lambda can
        // only read effectively final locals.
        app.photo.info.MaskEditorView[] editor = {null};
        waitFor(() -> (editor[0] = find(frontDialog(), app.photo.info.MaskEditorView.class, null)) != null);
        // Presses every second pixel along the middle row until one of them shows the lens; a
        // press that shows no lens is lifted before the next x.
        for (int x = 0; x < editor[0].getWidth(); x += 2) {
            editor[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, editor[0].getHeight() / 2f, 0));
            PopupWindow lens = shadowOf(web.getApplication()).getLatestPopupWindow();
            if (lens != null && lens.isShowing()) {
                return true;
            }
            editor[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, editor[0].getHeight() / 2f, 0));
        }
        // No point on the middle row showed a lens.
        return false;
    }

    // The reset storage prompt shows again where the gallery folder is picked; Batch's stays off.
    @Test
    public void s8_resetChosenDoNotShowAgainGroups() {
        // Two dialog keys, stored comma-separated, start out hidden.
        SettingsStore.getInstance().setString("Config.DoNotShowAgain", "StorageHelper.PickerOption,Batch.Start");
        SettingsActivity settings = settings();
        click(row(settings, "Don't show again"));
        click(find(frontDialog(), TextView.class, "Batch (1)"));
        press(R.id.button1);
        // After OK the list holds only Batch.Start, so the clicked Batch group is the one left
        // hidden and the storage prompt is shown again.
        assertEquals("Batch.Start", SettingsStore.getInstance().getString("Config.DoNotShowAgain", ""));
        click(change(settings, "Gallery folder"));
        // The folder button of the gallery dialog is what raises the prompt (text 335) whose
        // hidden flag was just cleared.
        click(find(frontDialog(), Button.class, null));
        assertTrue(shown(LocaleManager.getString2(settings, 335)));
    }

    // The folder comes from the system's folder picker; the save to the gallery reads both.
    @Test
    public void s9_galleryFolderAndFileNameStored() {
        SettingsActivity settings = settings();
        click(change(settings, "Gallery folder"));
        View dialog = frontDialog();
        // The folder button leads to the storage prompt, which press then accepts before the
        // picker starts.
        click(find(dialog, Button.class, null));
        press(R.id.button1);
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Answers the tree picker with a tree on the primary volume; %3A and %2F are the escaped
        // colon and slash of primary:Pictures/Mine.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures%2FMine")));
        idle();
        find(dialog, EditText.class, null).setText("G_{#date#}");
        click(dialog.findViewById(R.id.button1));
        // The primary volume maps to the external storage root, so the tree resolves to
        // <root>/Pictures/Mine.
        String folder = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Mine";
        // Index 1 is what a folder picked through the tree picker stores.
        assertEquals(1, AppSettings.getGalleryLocationIndex());
        assertEquals(folder, AppSettings.getGalleryLocationPath());
        assertEquals("G_{#date#}", AppSettings.getGalleryFilename());
    }

    // The "+" beside the name field of the dialog: its token list.
    private static View tokens(View dialog) {
        // The name field's TextInputLayout sits in a row whose last child is the "+" button.
        ViewGroup row = (ViewGroup) find(dialog, com.google.android.material.textfield.TextInputLayout.class, null).getParent();
        click(row.getChildAt(row.getChildCount() - 1));
        // The token list opens as a new dialog, so the front dialog is now that list.
        return frontDialog();
    }

    @Test
    public void s10_fileNameTemplateAndSerialNumberStored() {
        // The Save as and New image dialogs offer different token lists, and a serial token set to
        // 7 is used by the next new image.
        SettingsActivity activity = settings();
        click(change(activity, "Save as"));
        assertTrue(find(tokens(frontDialog()), TextView.class, "{#name#}") != null); // a saved photo has a name
        click(change(activity, "New image"));
        View edit = frontDialog();
        find(edit, EditText.class, null).setText("N_");
        View list = tokens(edit);
        assertEquals(null, find(list, TextView.class, "{#name#}")); // a new image has none
        find(list, EditText.class, null).setText("7");
        ListView tokens = find(list, ListView.class, null);
        // The list's last row adds the serial token; the start number typed in the list's field
        // goes with it.
        tokens.performItemClick(null, tokens.getCount() - 1, 0);
        click(edit.findViewById(R.id.button1));
        assertEquals("N_{#serial#}", AppSettings.getNewFilename());
        Activity main = app.Start.launch();
        tap(decor(main), LocaleManager.getString2(main, 208));
        // The new image dialog (home text 208) offers N_ followed by the starting serial 7 and
        // .jpg.
        assertTrue(find(frontDialog(), EditText.class, "N_7.jpg") != null); // the next new image takes it
    }

    @Test
    public void s11_hiddenFilesListedByTheFileBrowser() throws Exception {
        // A folder s11 holding only the hidden folder .hidden; LastDir makes the file browser open
        // there.
        File dir = new File(FileUtil.getDefaultDirectory(null), "s11");
        new File(dir, ".hidden").mkdirs();
        SettingsStore.getInstance().putString("FileBrowser.LastDir", dir.getAbsolutePath());
        click(row(settings(), "Show hidden files"));
        Activity home = app.Start.launch();
        tap(decor(home), LocaleManager.getString2(home, 207));
        FileBrowserActivity browser = next(home, FileBrowserActivity.class);
        // The listing runs after the screen opens, so the wait ends only once the browser is at
        // s11 and lists one entry.
        waitFor(() -> dir.getAbsolutePath().equals(browser.currentPath) && browser.adapter.getCount() == 1);
        assertEquals(".hidden", ((FileBrowserActivity.FileItem) browser.adapter.getItem(0)).name);
    }

    @Test
    public void s12_maxResolutionScalesTheMemoryBudget() {
        SettingsActivity settings = settings();
        // The budget is read before the change so that the scaled value can be compared with it.
        long budget = MemoryUtil.getCacheBudget(settings);
        click(row(settings, "Maximum image resolution"));
        // The third entry stores a ratio of 90.
        pickItem(2);
        assertEquals(90, AppSettings.getMaxResolutionRatio());
        // The multiplication comes before the division so that integer division loses little: a
        // budget of 1000 gives 900.
        assertEquals(budget * 90 / 100, MemoryUtil.getCacheBudget(settings));
    }

    // A photo too large for memory then loads at its best quality without asking.
    @Test
    public void s13_samplingModeChosenForLargePhotos() throws Exception {
        click(row(settings(), "Large images"));
        pickItem(1);
        assertEquals("BestQuality", AppSettings.getSamplingMode());
        // A 4000x3000 ARGB_8888 photo needs 48,000,000 bytes once decoded, which is what makes it
        // large here.
        Activity editor = editor(png("large.png", 4000, 3000));
        // With BestQuality chosen, the question with text 679 must not appear.
        assertTrue(!shown(LocaleManager.getString2(editor, 679)));
    }

    // Off: the recent photos screen shows its empty view with the way to the settings.
    @Test
    public void s14_undoOffEmptiesRecentPhotos() {
        click(row(settings(), "Undo"));
        // Row 0 turns undo off and stores 0.
        pickItem(0);
        assertEquals(0, AppSettings.getUndoEnabled());
        Activity home = app.Start.launch();
        tap(decor(home), LocaleManager.getString2(home, 209));
        Activity recent = next(home, RecentPhotosActivity.class);
        // The empty view with text 266 must be shown.
        assertTrue(find(decor(recent), TextView.class, LocaleManager.getString2(recent, 266)).isShown());
    }

    // An entry of the recent photos store in its own form: <id>-b image, <id>.txt name and size.
    private static void recentEntry(String id) throws Exception {
        // Builds the base path of this entry inside the app's recent folder.
        String base = FileUtil.getPath(RuntimeEnvironment.getApplication(), "recent", id);
        try (FileOutputStream out = new FileOutputStream(base + "-b")) {
            // An 8x8 JPEG as the entry's image, stored at quality 90.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Three lines follow: the photo's name, then its width and height, which match the 8x8
        // image.
        Files.write(new File(base + ".txt").toPath(), (id + ".jpg\n8\n8").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void s15_recentMaxKeepsThatManyPhotos() throws Exception {
        click(row(settings(), "Number of recent photos"));
        pickItem(1);
        // The second row stores a maximum of 1.
        assertEquals(1, AppSettings.getRecentMax());
        // Two entries are written, one more than the maximum allows.
        recentEntry("1");
        recentEntry("2");
        Activity home = app.Start.launch();
        tap(decor(home), LocaleManager.getString2(home, 209));
        RecentPhotosActivity recent = next(home, RecentPhotosActivity.class);
        ListView list = find(decor(recent), ListView.class, null);
        // The list fills after the screen opens, so the wait ends once the adapter has rows; only
        // one row may then be listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void s16_kitKatSdWriteFixOnApi19() {
        // The row exists only on API 19; the host runs SDK 35, so the level is set for this screen.
        int sdk = android.os.Build.VERSION.SDK_INT;
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 19);
        try {
            click(row(settings(), "SD card write fix"));
        } finally {
            // finally puts the real level back even when the click fails, so only the screen built
            // inside try sees API 19.
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(AppSettings.isKitKatSdWriteWorkaround());
        // Turning the fix on also shows this note.
        assertTrue(shown("Use this only if saving to the SD card fails."));
    }

    // Off: the backup's export asks for a path in its own dialog, not the system's picker.
    @Test
    public void s17_safOffExportsThroughThePathDialog() {
        SettingsActivity settings = settings();
        // One click turns the system folder access off; the dialog that follows is then accepted.
        click(row(settings, "Use the system folder access"));
        assertTrue(!AppSettings.isSafEnabled());
        press(R.id.button1);
        // The built-in picker row is disabled while system folder access is off.
        assertTrue(!row(settings, "Use the built-in folder picker").isEnabled());
        BackupActivity backup = fromDrawer(BackupActivity.class, 106);
        tap(decor(backup), "Export settings");
        assertNotNull(find(frontDialog(), EditText.class, null));
        // No activity was started, so the export did not go through the system picker.
        assertNull(shadowOf(backup).getNextStartedActivity());
    }

    // On: the gallery folder is picked in the app's own folder browser (here the one it opens at).
    @Test
    public void s18_legacyPickerBrowsesFolders() throws Exception {
        SettingsActivity settings = settings();
        click(row(settings, "Use the built-in folder picker"));
        // The switch stores 1 as the folder picker choice.
        assertEquals(1, AppSettings.getFolderPicker());
        press(R.id.button1);
        click(change(settings, "Gallery folder"));
        View gallery = frontDialog();
        Button folder = find(gallery, Button.class, null);
        click(folder);
        // With the built-in picker, no system activity is started.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The folder button shows the current folder, which is where the browser opens.
        String path = folder.getText().toString();
        // the folder browser lists the folder in its own dialog
        waitFor(() -> front() != null && front() != gallery && shows(front(), path));
        // Accepts the folder browser, then the gallery dialog, so the path that was listed is
        // stored.
        press(R.id.button1);
        click(gallery.findViewById(R.id.button1));
        assertEquals(path, AppSettings.getGalleryLocationPath());
    }

    @Test
    public void s19_folderAccessCleared() {
        SettingsActivity activity = settings();
        // Takes a persisted grant so that the row has something to release; afterwards no grant
        // may remain.
        activity.getContentResolver().takePersistableUriPermission(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        click(row(activity, "Folder access"));
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    @Test
    public void s20_privacyPolicyOpened() {
        SettingsActivity activity = settings();
        click(row(activity, "Privacy policy"));
        // The row must start an activity with the policy address as its data.
        assertEquals("https://www.vendor.example/photoeditor/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void s21_deviceInfoOnLongPress() {
        // The ScrollView's only child holds the rows; its last child is the strip that is
        // long-pressed.
        ViewGroup list = (ViewGroup) find(decor(settings()), ScrollView.class, null).getChildAt(0);
        View strip = list.getChildAt(list.getChildCount() - 1);
        assertTrue(strip.isShown());
        strip.performLongClick();
        assertTrue(shown("Device Information"));
        // The dialog also shows the device text that FileUtils.getDeviceInfo builds for this
        // context.
        assertTrue(shown(app.security.FileUtils.getDeviceInfo(list.getContext())));
    }

    // Export through the system's document picker (the default), answered with a file.
    private static File export(String label, String name) {
        // Menu id 106 opens BackupActivity.
        BackupActivity backup = fromDrawer(BackupActivity.class, 106);
        tap(decor(backup), label);
        // The dialog raised by the export item is accepted before the document picker starts.
        press(R.id.button1);
        Intent picker = shadowOf(backup).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        File file = new File(backup.getCacheDir(), name);
        // Answers the picker with a file Uri in the cache dir, so the test can read the written
        // bytes.
        shadowOf(backup).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The dialog that follows must show the file's name.
        assertTrue(shown(name));
        return file;
    }

    // Picks the file in the file browser that the import item opens.
    private static void importFile(BackupActivity activity, String label, File file) throws Exception {
        tap(decor(activity), label);
        ListView[] list = {null};
        // The browser fills its list after opening, so the wait ends once the list in the front
        // dialog has rows; the array lets the lambda hand back the list it found.
        waitFor(() -> (list[0] = find(frontDialog(), ListView.class, null)) != null && list[0].getAdapter().getCount() > 0);
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            // Each row view is built from the adapter, so rows outside the visible area are
            // searched too.
            View item = list[0].getAdapter().getView(i, null, list[0]);
            if (findAny(item, TextView.class, file.getName()) != null) {
                list[0].performItemClick(item, i, i);
                idle();
                return;
            }
        }
        // The file was not among the rows, so the test fails with its path.
        throw new AssertionError("not listed: " + file);
    }

    private static File backupFile(String name, String text) throws Exception {
        // Writes the backup text in UTF-8 into the default directory, creating the folders first.
        File file = new File(FileUtil.getDefaultDirectory(null), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void bk1_exportWritesConfigFile() throws Exception {
        AppSettings.setTheme("black");
        String text = new String(Files.readAllBytes(export("Export settings", "s.pec").toPath()), StandardCharsets.UTF_8);
        // The export starts with a header line, then one tab-separated key and value per line.
        assertTrue(text.startsWith("PhotoEditor:Config:1\n"));
        assertTrue(text.contains("\nTheme\tblack\n"));
    }

    @Test
    public void bk2_importRestoresAndRefusesMalformed() throws Exception {
        File file = backupFile("good.pec", "PhotoEditor:Config:1\nTheme\tblack\n");
        // The bad file has a different header, so the import must refuse it.
        File bad = backupFile("bad.pec", "Other:Config:1\n");
        BackupActivity backup = fromDrawer(BackupActivity.class, 106);
        importFile(backup, "Import settings", bad);
        // The refusal shows a message naming the file; the good import then runs on the same
        // screen.
        assertTrue(shown("Could not read bad.pec."));
        importFile(backup, "Import settings", file);
        assertEquals("black", AppSettings.getTheme());
    }

    private static SettingsStore.CurveSettings preset() {
        SettingsStore.CurveSettings preset = new SettingsStore.CurveSettings();
        preset.name = "Warm";
        // One curve value makes the preset's signature differ from an empty preset's.
        preset.setValue("red", "0,0,255,240");
        return preset;
    }

    @Test
    public void bk3_exportWritesPresets() throws Exception {
        SettingsStore.CurveSettings preset = preset();
        SettingsStore.getInstance().insert("Filter.Color.Curve", preset);
        String text = new String(Files.readAllBytes(export("Export presets", "p.pep").toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("PhotoEditor:Preset:1\n"));
        // Each preset line holds its name, the key it was stored under, and its signature,
        // separated by tabs.
        assertTrue(text.contains("\nWarm\tFilter.Color.Curve\t" + preset.getSignature() + "\n"));
    }

    @Test
    public void bk4_importAddsMissingPresets() throws Exception {
        File file = backupFile("p.pep", "PhotoEditor:Preset:1\nWarm\tFilter.Color.Curve\t" + preset().getSignature() + "\n");
        importFile(fromDrawer(BackupActivity.class, 106), "Import presets", file);
        // The import adds the preset under its key.
        assertEquals("Warm", SettingsStore.getInstance().getCurves("Filter.Color.Curve").get(0).name);
        // The report counts presets added and skipped; here 1 is added and none are skipped.
        assertTrue(shown(file.getName() + ": 1 added, 0 skipped."));
    }

    private static AboutDetailActivity aboutLink(String label) {
        // Menu id 107 opens AboutActivity; the tapped link opens AboutDetailActivity.
        AboutActivity about = fromDrawer(AboutActivity.class, 107);
        tap(decor(about), label);
        return next(about, AboutDetailActivity.class);
    }

    @Test
    public void ab1_aboutLinkOpensWebsite() {
        AboutActivity about = fromDrawer(AboutActivity.class, 107);
        tap(decor(about), "Website");
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The Website item opens an ACTION_VIEW intent for the site address rather than an in-app
        // screen.
        assertEquals("https://www.vendor.example", intent.getDataString());
    }

    @Test
    public void ab2_changelogLoaded() {
        Activity activity = aboutLink("What's new");
        // The detail screen's WebView loads the changelog page.
        String url = shadowOf(find(decor(activity), android.webkit.WebView.class, null)).getLastLoadedUrl();
        assertTrue(url.contains("/photoeditor/changelog/index.html"));
    }

    @Test
    public void ab3_translatorsListed() {
        Activity activity = aboutLink("Translators");
        androidx.recyclerview.widget.RecyclerView list = find(decor(activity), androidx.recyclerview.widget.RecyclerView.class, null);
        // The translators list must have at least one row.
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void r1_restartCancelFinishes() {
        // Menu id 105 opens RestartActivity.
        Activity activity = fromDrawer(RestartActivity.class, 105);
        // The button with text 58 is enabled on arrival.
        assertTrue(find(decor(activity), Button.class, LocaleManager.getString2(activity, 58)).isEnabled());
        tap(decor(activity), LocaleManager.getString2(activity, 50));
        // Tapping the text 50 finishes the screen without a restart.
        assertTrue(activity.isFinishing());
    }
}
