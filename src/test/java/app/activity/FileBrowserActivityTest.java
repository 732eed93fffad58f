package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.security.FileUtil;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

/**
 * The file browser jobs, each started with the intent its caller sends (MainActivity with no
 * action, ImagePickers with GET_CONTENT), on a folder the test fills under the app folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    private static File folder(String name) {
        File dir = new File(FileUtil.getDefaultDirectory(null), name);
        dir.mkdirs();
        SettingsStore.getInstance().putString("FileBrowser.LastDir", dir.getAbsolutePath());
        return dir;
    }

    private static File image(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static FileBrowserActivity open(Intent intent) throws Exception {
        FileBrowserActivity activity = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        waitFor(() -> activity.currentPath != null && activity.adapter.getCount() == activity.items.size());
        return activity;
    }

    private static Intent browse() {
        return new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static View field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (View) f.get(owner);
    }

    private static String name(FileBrowserActivity activity, int position) {
        return ((FileBrowserActivity.FileItem) activity.adapter.getItem(position)).name;
    }

    private static void tap(FileBrowserActivity activity, int position) {
        activity.gridView.performItemClick(activity.adapter.getView(position, null, activity.gridView), position, position);
    }

    private static void longPress(FileBrowserActivity activity, int position) {
        activity.onItemLongClick(activity.gridView, activity.adapter.getView(position, null, activity.gridView), position, position);
    }

    private static void popupRow(int row) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) window.getContentView()).getChildAt(0)).getChildAt(row).performClick();
    }

    // Hidden folders stay out while S11 is off; a tapped folder opens, a tapped image goes to the
    // editor as a file uri.
    @Test
    public void f1_browseIntoFolderAndOpenImage() throws Exception {
        File dir = folder("f1");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        new File(dir, ".hidden").mkdirs();
        File picture = image(sub, "pic.png", 8);
        FileBrowserActivity.setShowHiddenFiles(RuntimeEnvironment.getApplication(), false);
        FileBrowserActivity activity = open(browse());
        assertEquals(1, activity.adapter.getCount());
        tap(activity, 0);
        waitFor(() -> sub.getAbsolutePath().equals(activity.currentPath) && activity.adapter.getCount() == 1);
        tap(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(picture), started.getData());

        FileBrowserActivity.setShowHiddenFiles(RuntimeEnvironment.getApplication(), true);
        SettingsStore.getInstance().putString("FileBrowser.LastDir", dir.getAbsolutePath());
        assertEquals(2, open(browse()).adapter.getCount());
        FileBrowserActivity.setShowHiddenFiles(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void f2_pickOneFileForCaller() throws Exception {
        File picture = image(folder("f2"), "one.png", 8);
        FileBrowserActivity activity = open(new Intent(Intent.ACTION_GET_CONTENT).setClass(RuntimeEnvironment.getApplication(), FileBrowserActivity.class));
        tap(activity, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(picture), shadowOf(activity).getResultIntent().getData());
    }

    // Select-all checks the files but not the folder; the confirm button returns them all.
    @Test
    public void f3_multiSelectFiles() throws Exception {
        File dir = folder("f3");
        new File(dir, "folder").mkdirs();
        image(dir, "a.png", 8);
        image(dir, "b.png", 8);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setClass(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra("FileBrowserActivity.extra.MULTI_SELECTION_ON", true);
        FileBrowserActivity activity = open(intent);
        field(activity, "okButton").performClick();
        assertEquals(2, activity.adapter.getSelectedCount());
        assertFalse(activity.adapter.isChecked(0));
        activity.confirmButton.performClick();
        ArrayList<Uri> uris = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, uris.size());
    }

    @Test
    public void f4_deleteFile() throws Exception {
        File dir = folder("f4");
        File gone = image(dir, "gone.png", 8);
        image(dir, "kept.png", 8);
        FileBrowserActivity activity = open(browse());
        longPress(activity, 0);
        popupRow(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(() -> activity.adapter.getCount() == 1);
        assertFalse(gone.exists());
        assertEquals("kept.png", name(activity, 0));
    }

    @Test
    public void f5_shareFile() throws Exception {
        image(folder("f5"), "shared.png", 8);
        FileBrowserActivity activity = open(browse());
        longPress(activity, 0);
        popupRow(1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // The sort dialog's choice is stored for the caller and applied to the listing.
    @Test
    public void f6_sortListing() throws Exception {
        File dir = folder("f6");
        image(dir, "a.png", 8);
        image(dir, "b.png", 8);
        FileBrowserActivity activity = open(browse());
        assertEquals("a.png", name(activity, 0));
        field(activity, "optionButton").performClick();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        RadioGroup sortGroup = find(content);
        sortGroup.check(101);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitFor(() -> "b.png".equals(name(activity, 0)));
        assertEquals("name:desc", SettingsStore.getInstance().getString("FileBrowser.Sort", ""));
    }

    private static RadioGroup find(View view) {
        if (view instanceof RadioGroup) {
            return (RadioGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioGroup found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void f7_switchListAndGrid() throws Exception {
        image(folder("f7"), "a.png", 8);
        FileBrowserActivity activity = open(browse());
        field(activity, "viewModeButton").performClick();
        assertEquals("grid", SettingsStore.getInstance().getString("FileBrowser.Layout", ""));
        assertEquals(1, activity.adapter.getItemViewType(0));
        field(activity, "viewModeButton").performClick();
        assertEquals("list", SettingsStore.getInstance().getString("FileBrowser.Layout", ""));
    }

    // On API 26+ the root button opens the app folder at once.
    @Test
    public void f8_jumpToStorageRoot() throws Exception {
        folder("f8/deep");
        FileBrowserActivity activity = open(browse());
        ViewGroup pathBar = (ViewGroup) activity.upButton.getParent();
        pathBar.getChildAt(pathBar.getChildCount() - 1).performClick();
        String root = new File(FileUtil.getDefaultDirectory(null)).getAbsolutePath();
        waitFor(() -> root.equals(activity.currentPath));
        assertFalse(activity.upButton.isEnabled());
    }
}
