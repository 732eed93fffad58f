/*
 * Tests RecentPhotosActivity against entries written straight into the recent folder. entry writes
 * the JPEG and the text file and sets the text file's modification time, which the tests use to
 * set which entry is newer. Each test opens the screen through MainActivity's cell, so the intent
 * is the one the app builds. It then waits for photoList's rows and taps rows or header buttons.
 */
package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.language.LocaleManager;
import app.security.FileUtil;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

/**
 * The recent photos screen as the home grid opens it, on entries the test writes in the store's
 * own form (<id>-b image, <id>.txt with name, width and height).
 */
@RunWith(RobolectricTestRunner.class)
public class RecentPhotosActivityTest {

    /**
     * The id picks the base path, e.g. id 2 gives the files 2-b and 2.txt in the recent folder.
     * The .txt file is returned so a test can check its deletion or derive the -b path from it.
     */
    private static File entry(String id, String name, int width, int height, long time) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String base = FileUtil.getPath(context, "recent", id);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(base + "-b");
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        File text = new File(base + ".txt");
        out = new FileOutputStream(text);
        // Name, width and height are joined with newlines and written as UTF-8, with no trailing
        // newline.
        out.write((name + "\n" + width + "\n" + height).getBytes("UTF-8"));
        out.close();
        // The tests pass 1000000 and 2000000 ms, so the entry with the higher time is the newer
        // one.
        text.setLastModified(time);
        return text;
    }

    // Home -> the recent photos cell.
    private static RecentPhotosActivity open() {
        Activity main = app.Start.launch();
        // The cell is found by its label text. The started intent is checked to target
        // RecentPhotosActivity and then used to build it, so whatever MainActivity puts in it
        // reaches the screen.
        tap(main.getWindow().getDecorView(), LocaleManager.getString(main, 209));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecentPhotosActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecentPhotosActivity.class, intent).setup().get();
    }

    private static View button(RecentPhotosActivity activity, String name) throws Exception {
        return (View) field(activity.header, name);
    }

    private static String text(View view) {
        // Collects the text of every TextView in the tree depth-first, each followed by |, so a
        // row's name and size can be checked with contains.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    // Newest first, with name, "W x H" and thumbnail; a tap reopens the private copy in the editor.
    // With the undo store off, the screen shows its message and a button to the settings instead.
    @Test
    public void rp1_listAndReopenRecentPhoto() throws Exception {
        entry("1", "old.jpg", 30, 20, 1000000L);
        File lz4 = entry("2", "new.jpg", 40, 10, 2000000L);
        // the copy of a step stored losslessly (undo mode 2) is in the undo store's LZ4 form
        lib.image.filter.jni.LNativeFilter.storeBitmap(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888), lz4.getPath().replace(".txt", "-b"));
        RecentPhotosActivity activity = open();
        // Both rows must be present before the first row is read.
        waitFor(() -> activity.photoList.getChildCount() == 2);
        View row = activity.photoList.getChildAt(0);
        String shown = text(row);
        assertTrue(shown, shown.contains("new.jpg") && shown.contains("40 x 10"));
        android.widget.ImageView thumb = (android.widget.ImageView) ((ViewGroup) row).getChildAt(0);
        // The row is clicked only once its thumbnail holds a BitmapDrawable with a bitmap, so the
        // LZ4 copy has been read into the row.
        waitFor(() -> thumb.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        activity.photoList.performItemClick(row, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), started.getComponent().getClassName());
        // The editor gets a recent URI ending in the entry id 2, and the private-file extra as the
        // string true.
        assertEquals("recent://cook.myphoto.editor/2", started.getDataString());
        assertEquals("true", started.getStringExtra("ApplicationPrivateFile"));

        // The setting changes after the first screen was opened, so only the newly opened one
        // shows the undo store as off.
        SettingsStore.getInstance().put("Home.Undo.Enabled", 0);
        RecentPhotosActivity off = open();
        assertEquals(View.GONE, off.photoList.getVisibility());
        tap(off.getWindow().getDecorView(), LocaleManager.getString(off, 663));
        assertEquals(SettingsActivity.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
    }

    // The delete button, confirmed, empties the store and the list.
    @Test
    public void rp2_deleteAllRecentPhotos() throws Exception {
        File text = entry("3", "gone.jpg", 10, 10, 1000000L);
        RecentPhotosActivity activity = open();
        waitFor(() -> activity.photoList.getChildCount() == 1);
        // The header's deleteButton brings up a dialog, and its button1 confirms the deletion.
        click(button(activity, "deleteButton"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.button1));
        waitFor(() -> activity.photoList.getChildCount() == 0);
        // The entry's text file must be gone from disk, not only its row from the list.
        assertFalse(text.exists());
    }

    // The refresh button lists a photo stored after the screen opened.
    @Test
    public void rp3_refreshList() throws Exception {
        entry("4", "first.jpg", 10, 10, 1000000L);
        RecentPhotosActivity activity = open();
        waitFor(() -> activity.photoList.getChildCount() == 1);
        // The second entry is written after the screen has listed the first and has a newer time,
        // so after refresh it must be the top row.
        entry("5", "second.jpg", 10, 10, 2000000L);
        click(button(activity, "refreshButton"));
        waitFor(() -> activity.photoList.getChildCount() == 2 && text(activity.photoList.getChildAt(0)).contains("second.jpg"));
    }
}
