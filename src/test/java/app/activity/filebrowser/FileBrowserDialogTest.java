package app.activity.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.activity.BaseActivity;
import app.activity.FileBrowserActivity;
import app.security.FileUtil;
import cook.myphoto.editor.R;

/**
 * The dialog pickers as FilePickHelper.pickMedia and pickDirectory open them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserDialogTest {

    private static BaseActivity host() {
        return Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
    }

    private static File folder(String name) {
        File dir = new File(FileUtil.getDefaultDirectory(null), name);
        dir.mkdirs();
        return dir;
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

    // The name filter keeps folders and matching files; the tapped file goes to the callback.
    @Test
    public void fd1_dialogFilePicker() throws Exception {
        File dir = folder("fd1");
        new File(dir, "sub").mkdirs();
        File levels = new File(dir, "a.ALV");
        levels.createNewFile();
        new File(dir, "b.txt").createNewFile();
        final Uri[] picked = new Uri[1];
        FileBrowser browser = new FileBrowser(host());
        browser.show(dir.getPath(), "\\.alv$", false, new FileBrowser.FileCallback() {
            @Override
            public void onFileSelected(Uri uri) {
                picked[0] = uri;
            }

            @Override
            public void onConfirm() {
            }
        });
        waitFor(() -> browser.adapter.getCount() == 2);
        browser.listView.performItemClick(null, 1, 1);
        assertEquals(Uri.fromFile(levels), picked[0]);
    }

    // A new folder is made under the shown one and opened; OK hands its path to the caller.
    @Test
    public void fd2_folderPickerWithNewFolder() throws Exception {
        File dir = folder("fd2");
        final String[] picked = new String[1];
        FolderBrowser browser = new FolderBrowser(host());
        browser.show(dir.getPath(), null, path -> picked[0] = path);
        waitFor(() -> browser.currentDir != null && browser.pathLabel.getText().length() > 0);
        ((ViewGroup) browser.upButton.getParent()).getChildAt(3).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("made");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        File made = new File(dir, "made");
        waitFor(() -> made.getAbsolutePath().equals(browser.currentDir.getAbsolutePath()));
        assertTrue(made.isDirectory());
        browser.listView.getRootView().findViewById(R.id.button1).performClick();
        assertEquals(made.getAbsolutePath(), picked[0]);
    }
}
