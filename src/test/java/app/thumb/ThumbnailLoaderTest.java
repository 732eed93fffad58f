package app.thumb;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.Start;
import app.activity.FileBrowserActivity;
import app.language.LocaleManager;
import app.security.FileUtil;

/**
 * Thumbnails as the file browser's cells show them, opened from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoaderTest {

    /** Test stand-in for the system media provider: every image is id 5, and its thumbnail is thumb. */
    public static class Media extends ContentProvider {
        static String thumb;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            cursor.addRow(new Object[]{"5", thumb});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File png(File dir, String name, int size, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The media store's thumbnail of every photo: 24 px, red; the photos themselves are blue.
    @Before
    public void media() throws Exception {
        Media.thumb = png(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.png", 24, Color.RED).getPath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    // Home -> the file browser cell -> the folder's cell.
    private static ActivityController<FileBrowserActivity> browse(String folder) throws Exception {
        Activity main = Start.launch();
        View cell = find(main.getWindow().getDecorView(), TextView.class, LocaleManager.getString(main, 207));
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        ActivityController<FileBrowserActivity> browser = Robolectric.buildActivity(FileBrowserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tapCell(browser.get(), folder);
        return browser;
    }

    // The colour and width of the thumbnail the cell shows, once it shows one.
    private static int[] thumbnail(Activity activity, String name) throws InterruptedException {
        ImageView view = find(cell(activity, name), ImageView.class, null);
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return new int[] {bitmap.getPixel(1, 1), bitmap.getWidth()};
    }

    // A photo the media store knows shows its mini thumbnail, not the photo sampled down.
    @Test
    public void th1_cellShowsMediaStoreThumbnail() throws Exception {
        png(new File(FileUtil.getDefaultDirectory(null), "th1"), "known.png", 200, Color.BLUE);
        FileBrowserActivity activity = browse("th1").get();
        assertEquals(Color.RED, thumbnail(activity, "known.png")[0]);
        assertEquals(24, thumbnail(activity, "known.png")[1]);
    }

    // Opening a photo pauses the loader and the screen stops behind the editor; back in the browser
    // the loader is resumed, and the copy saved meanwhile gets its thumbnail too.
    @Test
    public void th2_thumbnailsLoadAgainAfterReturning() throws Exception {
        File dir = new File(FileUtil.getDefaultDirectory(null), "th2");
        png(dir, "photo.png", 60, Color.BLUE);
        ActivityController<FileBrowserActivity> browser = browse("th2");
        thumbnail(browser.get(), "photo.png");
        tapCell(browser.get(), "photo.png");
        Intent editor = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, editor.getAction());
        browser.pause().stop();
        png(dir, "photo_1.png", 60, Color.BLUE);
        browser.restart().start().resume();
        assertEquals(Color.RED, thumbnail(browser.get(), "photo_1.png")[0]);
        assertEquals(Color.RED, thumbnail(browser.get(), "photo.png")[0]);
    }
}
