package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.photo.info.HostView;
import app.photo.info.RecentPhotoStore;
import core.settings.SettingsStore;

/**
 * The editor jobs of JOBS.md, each started with the intent MainActivity.openPhoto / openPhotos
 * sends (or the one a recent item sends), through PhotoViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    private static final String[] TOOLS = {"Color", "Filter.Color.Curve", "Filter.Color.Level", "Filter.Effect",
            "Filter.Effect2", "Filter.Frame", "Filter.Correction", "Denoise", "Drawing", "Pixel", "Clone", "Cutout",
            "Object", "Rotation", "Straighten", "Crop", "Crop.Free", "Resize", "Fit"};

    /**
     * A device with storage mounted where the user granted the storage permission.
     */
    @org.junit.Before
    public void grantStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File writePng(String name, int width, int height, int color) throws Exception {
        File file = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static Intent viewIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    private static ActivityController<PhotoViewActivity> open(Intent intent) {
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static HostView photoView(Activity activity) {
        return find(activity.getWindow().getDecorView(), HostView.class);
    }

    private static HomeActivity home(Activity activity) throws Exception {
        return (HomeActivity) field(activity, "loader");
    }

    @Test
    public void e01_openOnePhotoShowsItWithItsSize() throws Exception {
        File file = writePng("one.png", 40, 30, Color.BLUE);
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(file))).get();
        HostView view = photoView(activity);
        waitFor(() -> view.getBitmap() != null);
        assertEquals(40, view.getBitmapWidth());
        assertEquals(30, view.getBitmapHeight());
        assertEquals("one.png", view.getImageInfo().getFileName());
    }

    @Test
    public void e02_severalPhotosStepWithPrevNext() throws Exception {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.fromFile(writePng("a.png", 40, 30, Color.BLUE)));
        uris.add(Uri.fromFile(writePng("b.png", 20, 50, Color.RED)));
        Intent intent = new Intent("PhotoViewActivity.OPEN_MULTIPLE");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        PhotoViewActivity activity = open(intent).get();
        HostView view = photoView(activity);
        waitFor(() -> view.getBitmapWidth() == 40);
        ((View) field(home(activity), "nextButton")).performClick();
        waitFor(() -> view.getBitmapWidth() == 20);
        ((View) field(home(activity), "prevButton")).performClick();
        waitFor(() -> view.getBitmapWidth() == 40);
    }

    @Test
    public void e03_addAnotherPhotoFromInside() throws Exception {
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("first.png", 40, 30, Color.BLUE)))).get();
        HostView view = photoView(activity);
        waitFor(() -> view.getBitmap() != null);
        Intent picked = new Intent();
        picked.setData(Uri.fromFile(writePng("added.png", 12, 16, Color.RED)));
        find(activity.getWindow().getDecorView(), EditorPanelView.class).onActivityResult(2000, Activity.RESULT_OK, picked);
        waitFor(() -> view.getBitmapWidth() == 12 && view.getBitmapHeight() == 16);
    }

    @Test
    public void e04_newBlankImageHasTheChosenSizeAndColour() throws Exception {
        Uri uri = HostView.create("create", "cook.myphoto.editor", "IMG_new.jpg", 64, 48, Color.GREEN, null, null);
        PhotoViewActivity activity = open(viewIntent(uri)).get();
        HostView view = photoView(activity);
        waitFor(() -> view.getBitmap() != null);
        assertEquals(64, view.getBitmapWidth());
        assertEquals(48, view.getBitmapHeight());
        assertEquals(Color.GREEN, view.getBitmap().getPixel(10, 10));
    }

    @Test
    public void e05_infoDialogShowsThePhotoInformation() throws Exception {
        app.Start.launch();
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("info.png", 40, 30, Color.BLUE)))).get();
        waitFor(() -> photoView(activity).getBitmap() != null);
        View info = (View) field(home(activity), "infoButton");
        waitFor(info::isEnabled);
        info.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "40 x 30 - "));
    }

    // Whether a text view under the view starts with the text.
    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void e06_fullScreenAndCompareWithOriginal() throws Exception {
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("full.png", 40, 30, Color.BLUE)))).get();
        HostView view = photoView(activity);
        waitFor(() -> view.getBitmap() != null);
        ((View) field(home(activity), "originalButton")).performClick();
        assertEquals(2, view.getViewMode());
        activity.onBackPressed();
        assertEquals(1, view.getViewMode());
        ZoomToolbar bar = find(activity.getWindow().getDecorView(), ZoomToolbar.class);
        bar.applyTitleAppearance();
        View slider = find(((android.widget.PopupWindow) field(field(bar, "shownPopup"), "window")).getContentView(), lib.ui.widget.LSlider.class);
        ((ViewGroup) slider.getParent()).getChildAt(1).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText("150");
        dialog.findViewById(cook.myphoto.editor.R.id.button1).performClick();
        assertEquals(1.5f, view.getScale(), 0.01f);
    }

    @Test
    public void e07_undoAndRedoRestoreThePixels() throws Exception {
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("undo.png", 40, 30, Color.BLUE)))).get();
        HostView view = photoView(activity);
        waitFor(() -> view.getBitmap() != null);
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.applyResult(red);
        ((View) field(home(activity), "undoButton")).performClick();
        waitFor(() -> view.getRedoCount() == 1);
        assertTrue(Color.red(view.getBitmap().getPixel(5, 5)) < 5);
        assertTrue(Color.blue(view.getBitmap().getPixel(5, 5)) > 250);
        ((View) field(home(activity), "redoButton")).performClick();
        waitFor(() -> view.getUndoCount() == 1);
        assertTrue(Color.red(view.getBitmap().getPixel(5, 5)) > 250);
        assertTrue(Color.blue(view.getBitmap().getPixel(5, 5)) < 5);
    }

    @Test
    public void e08_panelSideIsSavedAndApplied() throws Exception {
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("side.png", 40, 30, Color.BLUE)))).get();
        EditorPanelView panel = find(activity.getWindow().getDecorView(), EditorPanelView.class);
        panel.setLayoutPanelPosition(!AppSettings.isPanelVisible());
        assertEquals(panel.getLayoutPanelPosition(), AppSettings.isPanelVisible());
    }

    @Test
    public void e09_eachToolOpensAndCloses() throws Exception {
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("tools.png", 40, 30, Color.BLUE)))).get();
        waitFor(() -> photoView(activity).getBitmap() != null);
        EditorPanelView panel = find(activity.getWindow().getDecorView(), EditorPanelView.class);
        for (String tool : TOOLS) {
            panel.selectTool(tool);
            assertEquals(tool, ((AbstractToolController) field(panel, "activeTool")).getToolName());
            activity.onBackPressed();
            assertEquals("Home", ((AbstractToolController) field(panel, "activeTool")).getToolName());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void e42_recentCopyReopens() throws Exception {
        RecentPhotoStore.getInstance().release(Robolectric.buildActivity(Activity.class).get());
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("recent.png", 40, 30, Color.BLUE)))).get();
        waitFor(() -> photoView(activity).getBitmap() != null);
        ArrayList<RecentPhotoStore.RecentPhoto> recent = RecentPhotoStore.getInstance().load(activity);
        assertEquals(1, recent.size());
        Intent intent = viewIntent(recent.get(0).uri);
        intent.putExtra("ApplicationPrivateFile", "true");
        HostView view = photoView(open(intent).get());
        waitFor(() -> view.getBitmap() != null);
        assertEquals(40, view.getBitmapWidth());
        assertEquals(30, view.getBitmapHeight());
    }

    @Test
    public void fs1_autosaveFileIsWrittenWhileDirty() throws Exception {
        ActivityController<PhotoViewActivity> controller = open(viewIntent(Uri.fromFile(writePng("camera.png", 40, 30, Color.BLUE))));
        HostView view = photoView(controller.get());
        waitFor(() -> view.getBitmap() != null);
        view.addObject(new app.shape.CircleShape(controller.get()));
        controller.pause();
        File autosave = new File(view.getAutoFileSaver().getSavePath());
        waitFor(() -> autosave.length() > 0);
        assertTrue(new String(java.nio.file.Files.readAllBytes(autosave.toPath()), "UTF-8").contains("\nwidth=40\nheight=30\n"));
    }

    @Test
    public void bm5_losslessHistoryRestoresExactPixels() throws Exception {
        SettingsStore.getInstance().put("Home.Undo.Enabled", 2);
        PhotoViewActivity activity = open(viewIntent(Uri.fromFile(writePng("lz4.png", 40, 30, 0x80123456)))).get();
        HostView view = photoView(activity);
        waitFor(() -> view.getBitmap() != null);
        int before = view.getBitmap().getPixel(3, 3);
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.applyResult(red);
        assertTrue(view.undo());
        assertEquals(before, view.getBitmap().getPixel(3, 3));
    }

    /** From the program's start: the Photos cell, then the picked photo; the editor opens with it. */
    private ActivityController<PhotoViewActivity> pickFromStart() throws Exception {
        MainActivity main = (MainActivity) app.Start.launch();
        ((app.activity.dialogs.ItemGrid) field(main, "itemGrid")).getViews()[0].performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePng("pick.png", 40, 30, Color.BLUE))));
        ActivityController<PhotoViewActivity> editor = open(shadowOf(main).getNextStartedActivity());
        waitFor(() -> photoView(editor.get()).getBitmap() != null);
        return editor;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void e01_phoneShowsPhotoAboveScrollingToolRow() throws Exception {
        PhotoViewActivity activity = pickFromStart().get();
        View panel = find(activity.getWindow().getDecorView(), EditorPanelView.class).getBottomLayout();
        assertTrue(photoView(activity).getHeight() > panel.getHeight());
        assertTrue(((View) field(home(activity), "thumbnailScroll")).canScrollHorizontally(1));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void e09_tabletSidePanelListsToolsInTwoColumnsAndRowWhenTurned() throws Exception {
        ActivityController<PhotoViewActivity> editor = pickFromStart();
        ViewGroup tools = (ViewGroup) field(home(editor.get()), "previewView");
        assertEquals(field(home(editor.get()), "listScroll"), tools.getParent());
        assertEquals(2, ((ViewGroup) tools.getChildAt(0)).getChildCount());
        org.robolectric.RuntimeEnvironment.setQualifiers("w800dp-h1280dp-xlarge-port");
        editor.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(field(home(editor.get()), "thumbnailScroll"), tools.getParent());
        assertEquals(1, tools.getChildCount());
    }
}
