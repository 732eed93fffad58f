/*
 * Robolectric tests of the photo editor activity. Each test writes its own PNG into the cache dir
 * and opens the editor either with a VIEW intent or through MainActivity's picker result. It then
 * presses views found by label or by private field name with the Taps helpers. The private helpers
 * share the activity and view fields that open sets, so open must run before home, tool,
 * actionButton, save or shown. Results are read from the HostView bitmap and its counters, from
 * what the view draws, from files written to disk, and from Robolectric shadows for toasts,
 * started intents, the wallpaper and printing.
 */
package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.language.LocaleManager;
import app.photo.info.HostView;
import app.photo.info.RecentPhotoStore;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

/**
 * The editor jobs of JOBS.md, through the taps a user makes: the editor opens with the intent the
 * home screen hands on (from the program's start for E01 and E02), then the tests tap the buttons,
 * popup rows and dialog buttons a user sees, each once it is enabled, and read the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    /**
     * Set by each call of open; the helpers read whichever editor was opened last.
     */
    private PhotoViewActivity activity;
    /**
     * The editor's HostView, looked up in the decor view; tests read bitmap size, pixels, undo and
     * redo counts, view mode and scale from it.
     */
    private HostView view;

    /**
     * A device with storage mounted where the user granted the storage permission.
     */
    @org.junit.Before
    public void grantStorage() {
        // Runs before every test, including those that start from MainActivity, so each test opens
        // files with mounted storage and both permissions granted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A PNG of the size in the colour, red in its left half when split is set. */
    private static File writePng(String name, int width, int height, int color, boolean split) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // When split is false the loop condition fails at once and nothing is painted. When split
        // is set, columns 0 to width/2 - 1 turn red, e.g. 0..19 for a width of 40, and the right
        // half keeps the given colour.
        for (int x = 0; split && x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality argument, so the editor decodes exactly these
        // pixels and the tests can compare colours.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The editor opened with the VIEW intent that the home screen hands on, once the photo shows. */
    private ActivityController<PhotoViewActivity> open(Intent intent) throws Exception {
        // setup runs the activity through create, start, resume and visible. Waiting until
        // getBitmap is non-null makes every caller start only after the photo has loaded.
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        activity = controller.get();
        view = find(activity.getWindow().getDecorView(), HostView.class);
        waitFor(() -> view.getBitmap() != null);
        return controller;
    }

    private ActivityController<PhotoViewActivity> open(File photo) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo)));
    }

    /** From the program's start: the home screen's Photos cell, then the photos the picker gives. */
    private ActivityController<PhotoViewActivity> pickFromStart(File... photos) throws Exception {
        MainActivity main = (MainActivity) app.Start.launch();
        // The first cell of MainActivity's item grid is pressed, and the intent it starts is taken
        // from the shadow and answered directly, with no picker shown.
        press(((app.activity.dialogs.ItemGrid) field(main, "itemGrid")).getViews()[0]);
        Intent pick = shadowOf(main).getNextStartedActivity();
        Intent result = new Intent().setData(Uri.fromFile(photos[0]));
        // With two or more photos the result also carries ClipData holding the first and second,
        // as a multiple-selection picker returns. Only photos[0] and photos[1] are used, and
        // setData still names the first.
        if (photos.length > 1) {
            ClipData clip = ClipData.newRawUri(null, Uri.fromFile(photos[0]));
            clip.addItem(new ClipData.Item(Uri.fromFile(photos[1])));
            result.setClipData(clip);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        // The editor is opened with the intent MainActivity itself started in answer to the
        // result, not with one built here.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static String string(int id) {
        return LocaleManager.getString2(RuntimeEnvironment.getApplication(), id);
    }

    private View home(String button) throws Exception {
        // Home-screen buttons are private fields of the activity's loader object and are read by
        // name through reflection, so renaming such a field breaks every test that uses it.
        return (View) field(field(activity, "loader"), button);
    }

    private View window() {
        return activity.getWindow().getDecorView();
    }

    /** The action bar's right button: a tool's apply, the home screen's save. */
    private View actionButton() throws Exception {
        ActionBarView bar = find(window(), EditorPanelView.class).getActionView();
        View text = (View) field(bar, "rightButton");
        // The bar offers a text button and an icon button on the right. The text one is returned
        // when visible; otherwise the icon one is returned without checking its visibility.
        return text.getVisibility() == View.VISIBLE ? text : (View) field(bar, "rightIconButton");
    }

    /** The tool button with the label, then the tool's button with the text, then apply. */
    private void applyTool(int tool, String button) throws Exception {
        // The tool is found by its label inside previewView, its button by text inside the window,
        // then the apply button is pressed. The wait holds until the active tool is the
        // HomeActivity controller again, so callers see the applied result.
        press(find(home("previewView"), string(tool)));
        press(find(window(), button));
        press(actionButton());
        waitFor(() -> tool() instanceof HomeActivity);
    }

    private AbstractToolController tool() {
        try {
            // The reflection failure is rethrown unchecked, so callers, including the waitFor
            // conditions, need no exception handling.
            return (AbstractToolController) field(field(activity, "contentView"), "activeTool");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The save button, then the cell with the label on the tab (null keeps the tab shown). */
    private void save(String tab, int cell) throws Exception {
        press(actionButton());
        // Nothing is looked up in the dialog until a front window shows the tab label, or the cell
        // label when tab is null.
        waitFor(() -> front() != null && find(front(), tab != null ? tab : string(cell)) != null);
        if (tab != null) {
            press(find(dialog(), tab));
        }
        lib.ui.widget.LPageLayout pages = find(dialog(), lib.ui.widget.LPageLayout.class);
        // The label is searched only on the page the LPageLayout now shows, and the press goes to
        // its parent, the whole cell.
        press((View) find(pages.getChildAt(pages.getCurrentItem()), string(cell)).getParent());
    }

    /** What the photo view shows at the point, as drawn on the screen. */
    private int shown(float x, float y) {
        // The view is drawn into a bitmap of its own size, and x and y are fractions of it. On a
        // view 360 px wide, x = 0.45 reads column (int) 162.0 = 162.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel((int) (view.getWidth() * x), (int) (view.getHeight() * y));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void e01_pickedPhotoShowsWithItsSizeAboveAScrollingToolRow() throws Exception {
        // On this narrow portrait screen the test expects exactly 40 x 30, the size shown as text,
        // a photo view taller than the bottom panel and a tool row that can scroll right.
        pickFromStart(writePng("pick.png", 40, 30, Color.BLUE, false));
        assertEquals(40, view.getBitmapWidth());
        assertEquals(30, view.getBitmapHeight());
        assertTrue(find(window(), "40 x 30").isShown());
        View panel = find(window(), EditorPanelView.class).getBottomLayout();
        assertTrue(view.getHeight() > panel.getHeight());
        assertTrue(home("thumbnailScroll").canScrollHorizontally(1));
    }

    @Test
    public void e02_severalPickedPhotosStepWithPrevNext() throws Exception {
        // The two photos differ in width, 40 and 20, so the width alone tells which one the view
        // holds.
        pickFromStart(writePng("a.png", 40, 30, Color.BLUE, false), writePng("b.png", 20, 50, Color.RED, false));
        assertEquals(40, view.getBitmapWidth());
        assertFalse(home("prevButton").isShown());
        press(home("nextButton"));
        waitFor(() -> view.getBitmapWidth() == 20);
        // Once on the second photo the previous button is shown, and its text gives the position
        // as 1/2.
        assertEquals("1/2", ((TextView) home("prevButton")).getText().toString());
        press(home("prevButton"));
        waitFor(() -> view.getBitmapWidth() == 40);
    }

    @Test
    public void e03_addAnotherPhotoFromTheMenu() throws Exception {
        open(writePng("first.png", 40, 30, Color.BLUE, false));
        press(home("menuButton"));
        // The menu row is found by its label. The started intent must be ACTION_GET_CONTENT, and
        // it is answered with a 12 x 16 photo whose size the view must then report.
        press(find(popup(), string(205)));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePng("added.png", 12, 16, Color.RED, false))));
        waitFor(() -> view.getBitmapWidth() == 12 && view.getBitmapHeight() == 16);
    }

    @Test
    public void e04_newBlankImageHasTheChosenSize() throws Exception {
        open(writePng("old.png", 40, 30, Color.BLUE, false));
        press(home("menuButton"));
        press(find(popup(), string(208)));
        app.activity.dialogs.SizeEditor size = find(dialog(), app.activity.dialogs.SizeEditor.class);
        ((EditText) field(size, "widthEdit")).setText("64");
        ((EditText) field(size, "heightEdit")).setText("48");
        press(dialog().findViewById(R.id.button1));
        waitFor(() -> view.getBitmapWidth() == 64 && view.getBitmapHeight() == 48);
        assertEquals(Color.WHITE, view.getBitmap().getPixel(10, 10));
    }

    @Test
    public void e05_infoDialogShowsThePhotoInformation() throws Exception {
        open(writePng("info.png", 40, 30, Color.BLUE, false));
        press(home("infoButton"));
        assertNotNull(find(dialog(), "info.png"));
        // The info dialog must contain the file name and the size text followed by a dash.
        assertTrue(shows(dialog(), "40 x 30 - "));
    }

    @Test
    public void e06_fullScreenComparesWithTheOriginalAndZooms() throws Exception {
        // The sample point (0.45, 0.55) lies just left of and below the centre. It falls in the
        // red left half of the photo as opened, but in the blue half of the turned one.
        open(writePng("full.png", 40, 30, Color.BLUE, true));
        applyTool(644, "+90\u00b0");
        press(home("originalButton"));
        // Pressing originalButton sets view mode 2, and the first child of topRow brings it back
        // to mode 1.
        assertEquals(2, view.getViewMode());
        // turned, the red half is on top; held down, the compare button shows it on the left
        assertEquals(Color.BLUE, shown(0.45f, 0.55f));
        View compare = home("panelSideButton");
        assertTrue(compare.isShown() && compare.isEnabled());
        long t = SystemClock.uptimeMillis();
        // Touches are dispatched straight to the button. The comparison shows only between
        // ACTION_DOWN and ACTION_UP, after which the edited photo is drawn again.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Color.RED, shown(0.45f, 0.55f));
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(Color.BLUE, shown(0.45f, 0.55f));
        press(((ViewGroup) home("topRow")).getChildAt(0));
        assertEquals(1, view.getViewMode());
        // The zoom popup's slider shares a parent with the view whose press brings up a dialog for
        // a typed value; 150 gives a scale of 1.5.
        press((View) field(find(window(), ZoomToolbar.class), "zoomContainer"));
        View slider = find(popup(), lib.ui.widget.LSlider.class);
        press(((ViewGroup) slider.getParent()).getChildAt(1));
        find(dialog(), EditText.class).setText("150");
        press(dialog().findViewById(R.id.button1));
        assertEquals(1.5f, view.getScale(), 0.01f);
    }

    @Test
    public void e07_undoAndRedoRestoreThePixels() throws Exception {
        open(writePng("undo.png", 40, 30, Color.BLUE, true));
        // A photo just opened must have undo disabled.
        assertFalse(home("undoButton").isEnabled());
        applyTool(644, "+90\u00b0");
        press(home("undoButton"));
        // The wait is on the redo count, so the undo step has finished before size and pixels are
        // read.
        waitFor(() -> view.getRedoCount() == 1);
        assertEquals(40, view.getBitmapWidth());
        // Back to the split photo as opened: 40 wide, red at (5,5) in the left half and blue at
        // (35,5) in the right half.
        assertTrue(Color.red(view.getBitmap().getPixel(5, 5)) > 250 && Color.blue(view.getBitmap().getPixel(35, 5)) > 250);
        press(home("redoButton"));
        waitFor(() -> view.getUndoCount() == 1);
        assertEquals(30, view.getBitmapWidth());
        // After redo the turned image is 30 wide and 40 high, with red at (5,5) on top and blue at
        // (5,35) in the lower half.
        assertTrue(Color.red(view.getBitmap().getPixel(5, 5)) > 250 && Color.blue(view.getBitmap().getPixel(5, 35)) > 250);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void e08_toolMenuOrderAndPanelSideAreChosenAndKept() throws Exception {
        open(writePng("side.png", 40, 30, Color.BLUE, false));
        EditorPanelView panel = find(window(), EditorPanelView.class);
        // The setting is read first so the test presses the other popup row, child 1 when it is
        // true and child 0 otherwise, and so checks the flip from either starting state.
        boolean left = AppSettings.isPanelVisible();
        press(home("panelPositionButton"));
        press(((ViewGroup) popup()).getChildAt(left ? 1 : 0));
        assertEquals(!left, AppSettings.isPanelVisible());
        assertEquals(!left, panel.getLayoutPanelPosition());
        // the tool menu: the second tool dragged above the first
        press(home("optionButton"));
        android.widget.ListView rows = find(dialog(), android.widget.ListView.class);
        // The view with this id in the second row is the one that receives the drag.
        View handle = rows.getChildAt(1).findViewById(0x3e8);
        int[] at = new int[2];
        rows.getChildAt(0).getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // The drag sends DOWN, then MOVE to one pixel inside the first row's on-screen position,
        // then UP at the same spot, all with one timestamp.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + 1, at[1] + 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        press(dialog().findViewById(R.id.button1));
        // After confirming, both the stored menu order and the first home tool button must show
        // the moved entry first.
        assertTrue(AppSettings.getMenuOrder().startsWith("Filter.Color.Curve,Color,"));
        ViewGroup tools = (ViewGroup) ((ViewGroup) home("previewView")).getChildAt(0);
        assertEquals(string(441), ((TextView) tools.getChildAt(0)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void e09_eachToolButtonOpensItsToolAndApplyReturnsHome() throws Exception {
        ActivityController<PhotoViewActivity> editor = open(writePng("tools.png", 40, 30, Color.BLUE, false));
        ViewGroup tools = (ViewGroup) home("previewView");
        // In this landscape layout previewView sits in listScroll; after the switch to portrait
        // below it must sit in thumbnailScroll with a single child.
        assertEquals(home("listScroll"), tools.getParent());
        assertEquals(2, ((ViewGroup) tools.getChildAt(0)).getChildCount());
        // Every visible preset entry is opened in turn. Each tool is left with the back key, so
        // the next press starts from Home again.
        for (TabList.TabEntry entry : ((HomeActivity) field(activity, "loader")).presets.getVisibleItems()) {
            press(entry.getButton());
            assertEquals(entry.getName(), tool().getToolName());
            // the back key reaches the tool once its progress dialog (the filter thumbnails) is gone
            waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                    && find(d.getWindow().getDecorView(), android.widget.ProgressBar.class) != null));
            activity.onBackPressed();
            if (!(tool() instanceof HomeActivity)) {
                // a tool with a change not applied asks first
                press(find(dialog(), string(331)));
            }
            assertEquals("Home", tool().getToolName());
            // Back from a tool may only return to Home; it must not finish the activity.
            assertFalse(activity.isFinishing());
        }
        // apply commits the turn and returns to Home, whose title is no tool's
        applyTool(644, "+90\u00b0");
        assertEquals(30, view.getBitmapWidth());
        assertEquals("", ((TextView) field(find(window(), ZoomToolbar.class), "titleView")).getText().toString());
        // setQualifiers followed by configurationChange applies the portrait screen. Idling the
        // main looper runs what the change posted before the parent is checked.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xlarge-port");
        editor.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home("thumbnailScroll"), tools.getParent());
        assertEquals(1, tools.getChildCount());
    }

    @Test
    public void e38_saveToTheGalleryFolderFlattensOnTheBackground() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        // The gallery location is stored as the prefix 1: before the folder path, and the file
        // name without extension; the file then appears as saved.jpg.
        SettingsStore.getInstance().putString("Home.Save.GalleryLocation", "1:" + dir.getPath());
        SettingsStore.getInstance().putString("Home.Save.GalleryFilename", "saved");
        AppSettings.setDefaultBackgroundColor(Color.GREEN);
        open(writePng("clear.png", 40, 30, Color.TRANSPARENT, true));
        save(null, 352);
        // JPEG has no alpha channel, so a photo that is transparent in its right half must be
        // flattened before it can be stored.
        File saved = new File(dir, "saved.jpg");
        // The toast text marks the end of the save, which runs in the background; only then is the
        // file decoded.
        waitFor(() -> string(369).equals(ShadowToast.getTextOfLatestToast()));
        Bitmap back = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(40, back.getWidth());
        // The thresholds of 200 and 60 leave room for JPEG compression error instead of demanding
        // exact colours.
        assertTrue(Color.red(back.getPixel(5, 5)) > 200);
        // the transparent half lies on the stored background colour
        assertTrue(Color.green(back.getPixel(35, 5)) > 200 && Color.red(back.getPixel(35, 5)) < 60);
    }

    @Test
    public void e39_shareSendsAContentUriThatOpens() throws Exception {
        open(writePng("share.png", 40, 30, Color.BLUE, false));
        // A share target is registered for ACTION_SEND with image/jpeg, so the chooser grid has an
        // item labelled Other to click.
        android.content.pm.ResolveInfo target = new android.content.pm.ResolveInfo();
        target.activityInfo = new android.content.pm.ActivityInfo();
        target.activityInfo.packageName = "other.app";
        target.activityInfo.name = "other.app.Send";
        target.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "other.app";
        target.nonLocalizedLabel = "Other";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
        save(null, 353);
        android.widget.GridView grid = find(dialog(), android.widget.GridView.class);
        grid.performItemClick(find(grid, "Other"), 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The stream must be a content URI, and reading it back through the content resolver must
        // give the 40-pixel-wide photo.
        Uri uri = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(40, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)).getWidth());
    }

    @Test
    public void e40_setAsWallpaper() throws Exception {
        open(writePng("wall.png", 40, 30, Color.BLUE, false));
        save(null, 354);
        waitFor(() -> string(373).equals(ShadowToast.getTextOfLatestToast()));
        // The shadow WallpaperManager keeps the bitmap set for the system wallpaper, so its width
        // shows which image was set.
        assertEquals(40, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void e41_printHandsThePhotoToThePrintFramework() throws Exception {
        open(writePng("photo.png", 40, 30, Color.BLUE, false));
        save("ETC", 358);
        // The print cell lies on the ETC tab. The print manager's shadow is read with
        // Shadow.extract, and the job name is the file name without its extension.
        print.ShadowPrintManager printer = org.robolectric.shadow.api.Shadow.extract(activity.getSystemService(android.print.PrintManager.class));
        waitFor(() -> printer.getAdapter() != null);
        assertEquals("photo", printer.getJobName());
        assertEquals(40, ((Bitmap) field(printer.getAdapter(), "mBitmap")).getWidth());
        // The adapter's private fields are read by reflection to check the photo handed over and
        // its fill scaling.
        assertEquals(androidx.print.PrintHelper.SCALE_MODE_FILL, field(printer.getAdapter(), "mFittingMode"));
    }

    @Test
    public void e42_recentCopyReopens() throws Exception {
        // release runs on a throwaway activity before the photo is opened; after one open the
        // store must then hold exactly one recent photo.
        RecentPhotoStore.getInstance().release(Robolectric.buildActivity(Activity.class).get());
        open(writePng("recent.png", 40, 30, Color.BLUE, false));
        ArrayList<RecentPhotoStore.RecentPhoto> recent = RecentPhotoStore.getInstance().load(activity);
        assertEquals(1, recent.size());
        Intent intent = new Intent(Intent.ACTION_VIEW, recent.get(0).uri);
        // The extra is the string true, the same one RecentPhotosActivity sends when it reopens a
        // recent photo.
        intent.putExtra("ApplicationPrivateFile", "true");
        open(intent);
        assertEquals(40, view.getBitmapWidth());
        assertEquals(30, view.getBitmapHeight());
    }

    @Test
    public void fs1_autosaveFileIsWrittenWhenTheUserLeaves() throws Exception {
        ActivityController<PhotoViewActivity> controller = open(writePng("camera.png", 40, 30, Color.BLUE, false));
        // A tool is opened by its label, its addButton is pressed, the third popup row is chosen
        // and the dialog is confirmed. The pause then must produce the autosave file.
        press(find(window(), string(560)));
        press((View) field(tool(), "addButton"));
        press(((ViewGroup) popup()).getChildAt(2));
        press(dialog().findViewById(R.id.button1));
        controller.pause();
        File autosave = new File(view.getAutoFileSaver().getSavePath());
        waitFor(() -> autosave.length() > 0);
        // Width and height are stored as key=value lines, and the match includes the newlines on
        // both sides so each stands on its own line.
        assertTrue(new String(Files.readAllBytes(autosave.toPath()), StandardCharsets.UTF_8).contains("\nwidth=40\nheight=30\n"));
    }

    @Test
    public void bm1_pngGifWebpAndPdfAreSavedFromTheirTabs() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved");
        SettingsStore.getInstance().putString("Home.Save.ExternalLocation", dir.getPath());
        open(writePng("photo.png", 40, 30, Color.BLUE, true));
        String[] tabs = {"PNG", "GIF", "WebP", "PDF"};
        String[] magic = {"\u0089PNG", "GIF89a", "RIFF", "%PDF-1.3"};
        for (int i = 0; i < tabs.length; i++) {
            save(tabs[i], 355);
            int toasts = ShadowToast.shownToastCount();
            press(dialog().findViewById(R.id.button1));
            // The toast count is taken before confirming, so the wait ends on this save's toast
            // and not on an earlier one.
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            // Each file is named after the photo and the lower-cased tab, e.g. photo.webp.
            byte[] data = Files.readAllBytes(new File(dir, "photo." + tabs[i].toLowerCase()).toPath());
            assertTrue(tabs[i], new String(data, StandardCharsets.ISO_8859_1).startsWith(magic[i]));
            // Only PNG, GIF and WebP are decoded; the PDF is checked by its header alone.
            if (i < 3) {
                Bitmap back = BitmapFactory.decodeByteArray(data, 0, data.length);
                assertEquals(40, back.getWidth());
                // Red at (5,5) and blue at (35,5) show the split photo kept both halves in each
                // format.
                assertTrue(Color.red(back.getPixel(5, 5)) > 200 && Color.blue(back.getPixel(35, 5)) > 200);
            }
        }
    }

    @Test
    public void bm5_losslessHistoryRestoresExactPixels() throws Exception {
        // Undo mode 2 is the lossless history. The colour's top byte is 0x80, so the pixels are
        // half transparent, and they must come back unchanged.
        SettingsStore.getInstance().put("Home.Undo.Enabled", 2);
        open(writePng("lz4.png", 40, 30, 0x80123456, true));
        int before = view.getBitmap().getPixel(35, 3);
        applyTool(644, "+90\u00b0");
        press(home("undoButton"));
        waitFor(() -> view.getBitmapWidth() == 40);
        // Exact equality rather than a threshold, because a lossless history must give back every
        // bit of the pixel.
        assertEquals(before, view.getBitmap().getPixel(35, 3));
    }

    @Test
    public void io1_aFailedCopyShowsItsErrno() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved");
        // A folder created under the target name makes the name taken, so the save first asks
        // about it.
        new File(dir, "photo.png").mkdirs();
        SettingsStore.getInstance().putString("Home.Save.ExternalLocation", dir.getPath());
        open(writePng("photo.png", 40, 30, Color.BLUE, false));
        save("PNG", 355);
        // the name is taken: the first save asks, the second overwrites, and the copy meets a folder
        press(dialog().findViewById(R.id.button1));
        press(dialog().findViewById(R.id.button2));
        waitFor(() -> front() != null && shows(front(), string(376)));
        // The error dialog must include the message the failed open gives for a folder.
        assertTrue(shows(dialog(), "(Is a directory)"));
    }
}
