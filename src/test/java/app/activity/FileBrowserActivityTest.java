package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.Start;
import app.language.LocaleManager;
import app.security.FileUtil;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

/**
 * The file browser jobs from the program's start: the home screen's file browser cell, or the tool
 * that calls it as a picker, on a folder the test fills under the app folder where it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    private static File folder(String name) {
        File dir = new File(FileUtil.getDefaultDirectory(null), name);
        dir.mkdirs();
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

    // The browser's menu bar: 0 refresh, 1 view mode, 2 options, 3 multi-select, 4 confirm.
    private static View menuButton(FileBrowserActivity activity, int index) {
        return ((ViewGroup) activity.confirmButton.getParent()).getChildAt(index);
    }

    // Home -> the file browser cell.
    private static FileBrowserActivity fromHome() {
        Activity main = Start.launch();
        tap(decor(main), LocaleManager.getString(main, 207));
        return open(FileBrowserActivity.class, shadowOf(main).getNextStartedActivity());
    }

    // Home -> tools -> the tool with this title.
    private static Activity tool(int titleId, Class<? extends Activity> type) {
        Activity main = Start.launch();
        tap(decor(main), LocaleManager.getString(main, 211));
        Activity tools = open(ToolActivity.class, shadowOf(main).getNextStartedActivity());
        tap(decor(tools), LocaleManager.getString(tools, titleId));
        return open(type, shadowOf(tools).getNextStartedActivity());
    }

    // A long press on the cell, then the row with this label in the popup it shows.
    private static void longPressCell(FileBrowserActivity activity, String name, int rowLabel) throws InterruptedException {
        View row = cell(activity, name);
        int position = activity.gridView.getPositionForView(row);
        activity.gridView.getOnItemLongClickListener().onItemLongClick(activity.gridView, row, position, position);
        idle();
        tap(popup(), LocaleManager.getString(activity, rowLabel));
    }

    private static String names(FileBrowserActivity activity) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < activity.gridView.getChildCount(); i++) {
            out.append(find(activity.gridView.getChildAt(i), TextView.class, null).getText()).append(' ');
        }
        return out.toString().trim();
    }

    // Folders open on a tap, hidden ones are not listed; a tapped image opens in the editor.
    @Test
    public void f1_browseIntoFolderAndOpenImage() throws Exception {
        File sub = folder("f1/sub");
        new File(sub.getParentFile(), ".hidden").mkdirs();
        File picture = image(sub, "pic.png", 8);
        FileBrowserActivity activity = fromHome();
        tapCell(activity, "f1");
        waitFor(() -> "sub".equals(names(activity)));
        tapCell(activity, "sub");
        tapCell(activity, "pic.png");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(picture), started.getData());
    }

    // The batch overlay's image popup, File browser row: the tapped image goes back to the overlay,
    // whose image button then shows its name.
    @Test
    public void f2_pickOneFileForCaller() throws Exception {
        File picture = image(folder("f2"), "one.png", 8);
        Intent picker = ImageBrowserActivityTest.overlayPicker(207);
        FileBrowserActivity activity = open(FileBrowserActivity.class, picker);
        tapCell(activity, "f2");
        tapCell(activity, "one.png");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(picture), shadowOf(activity).getResultIntent().getData());
        shadowOf(ImageBrowserActivityTest.batch).receiveResult(picker, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        Dialog overlay = ImageBrowserActivityTest.overlay;
        assertTrue(overlay.isShowing() && find(overlay.getWindow().getDecorView(), TextView.class, "one.png") != null);
    }

    // The GIF tool's file browser button opens it in multi-select: select-all checks the files,
    // not the folder, and the confirm button hands both to the tool's list.
    @Test
    public void f3_multiSelectFiles() throws Exception {
        File dir = folder("f3");
        new File(dir, "folder").mkdirs();
        image(dir, "a.png", 8);
        image(dir, "b.png", 8);
        Activity gif = tool(290, ToolGifActivity.class);
        click(barButton(gif, 1));
        Intent picker = shadowOf(gif).getNextStartedActivityForResult().intent;
        FileBrowserActivity activity = open(FileBrowserActivity.class, picker);
        tapCell(activity, "f3");
        cell(activity, "b.png");
        tap(decor(activity), LocaleManager.getString(activity, 225));
        assertFalse(((android.widget.Checkable) cell(activity, "folder")).isChecked());
        assertTrue(((android.widget.Checkable) cell(activity, "a.png")).isChecked());
        tap(decor(activity), LocaleManager.getString(activity, 80));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(gif).receiveResult(picker, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        GridView list = find(decor(gif), GridView.class, null);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void f4_deleteFile() throws Exception {
        File dir = folder("f4");
        File gone = image(dir, "gone.png", 8);
        image(dir, "kept.png", 8);
        FileBrowserActivity activity = fromHome();
        tapCell(activity, "f4");
        longPressCell(activity, "gone.png", 70);
        pressButton(R.id.button1);
        waitFor(() -> "kept.png".equals(names(activity)));
        assertFalse(gone.exists());
    }

    // The share row hands the receiving app a uri that reads the file.
    @Test
    public void f5_shareFile() throws Exception {
        File shared = image(folder("f5"), "shared.png", 8);
        FileBrowserActivity activity = fromHome();
        tapCell(activity, "f5");
        longPressCell(activity, "shared.png", 75);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(shared.length(), in.readAllBytes().length);
        }
    }

    // The option button's sort dialog: the chosen order is stored and applied to the listing.
    @Test
    public void f6_sortListing() throws Exception {
        File dir = folder("f6");
        image(dir, "a.png", 8);
        image(dir, "b.png", 8);
        FileBrowserActivity activity = fromHome();
        tapCell(activity, "f6");
        waitFor(() -> "a.png b.png".equals(names(activity)));
        click(menuButton(activity, 2));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LocaleManager.getString(activity, 234));
        pressButton(R.id.button1);
        waitFor(() -> "b.png a.png".equals(names(activity)));
        assertEquals("name:desc", SettingsStore.getInstance().getString("FileBrowser.Sort", ""));
    }

    // The view-mode button turns the list into a grid of cells and back, and stores the choice.
    @Test
    public void f7_switchListAndGrid() throws Exception {
        image(folder("f7"), "a.png", 8);
        FileBrowserActivity activity = fromHome();
        tapCell(activity, "f7");
        cell(activity, "a.png");
        click(menuButton(activity, 1));
        waitFor(() -> ((android.widget.LinearLayout) ((ViewGroup) activity.gridView.getChildAt(0)).getChildAt(0)).getOrientation() == android.widget.LinearLayout.VERTICAL);
        assertEquals("grid", SettingsStore.getInstance().getString("FileBrowser.Layout", ""));
        click(menuButton(activity, 1));
        assertEquals("list", SettingsStore.getInstance().getString("FileBrowser.Layout", ""));
    }

    // On API 26+ the root button of the path bar opens the app folder at once; up is then off.
    @Test
    public void f8_jumpToStorageRoot() throws Exception {
        folder("f8/deep");
        FileBrowserActivity activity = fromHome();
        tapCell(activity, "f8");
        tapCell(activity, "deep");
        waitFor(() -> activity.pathView.getText().toString().endsWith("/f8/deep"));
        ViewGroup pathBar = (ViewGroup) activity.pathView.getParent();
        click(pathBar.getChildAt(pathBar.getChildCount() - 1));
        waitFor(() -> FileUtil.getDefaultDirectory(null).equals(activity.pathView.getText().toString()));
        assertEquals("f8", names(activity));
        assertFalse(activity.upButton.isEnabled());
    }
}
