package app.thumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Thumbnails as the file browser and gallery rows ask for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailLoaderTest {

    /** Test stand-in for the system media provider: every image is id 5, its thumbnail is thumb. */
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

    private static File png(File dir, String name, int width, int height) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static int shownWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    // A file MediaStore knows shows its MINI_KIND thumbnail; one in a .nomedia folder is decoded
    // itself, sampled down to the asked size.
    @Test
    public void th1_thumbnailsFromMediaStoreOrFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalFilesDir(null);
        Media.thumb = png(dir, "thumb.png", 24, 24).getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        File known = png(dir, "known.png", 200, 200);
        File hidden = new File(dir, "hidden");
        png(hidden, "x.png", 200, 200);
        new File(hidden, ".nomedia").createNewFile();
        MediaStoreThumbnailLoader loader = new MediaStoreThumbnailLoader(context, 50, 50);
        ImageView first = new ImageView(context);
        ImageView second = new ImageView(context);
        loader.load(known.getPath(), first);
        loader.load(new File(hidden, "x.png").getPath(), second);
        waitFor(() -> shownWidth(first) > 0 && shownWidth(second) > 0);
        assertEquals(24, shownWidth(first));
        assertTrue(shownWidth(second) < 200 && shownWidth(second) >= 50);
    }

    // Paused, a row stays empty and the owner is told to redraw; resumed, the row gets a
    // placeholder until the worker has decoded it.
    @Test
    public void th2_asyncLoadingPausesAndResumes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getExternalFilesDir(null), "list");
        png(dir, "a.png", 40, 40);
        new File(dir, ".nomedia").createNewFile();
        MediaStoreThumbnailLoader loader = new MediaStoreThumbnailLoader(context, 40, 40);
        ImageView row = new ImageView(context);
        loader.pause();
        loader.load(new File(dir, "a.png").getPath(), row);
        assertNull(row.getDrawable());
        assertTrue(loader.isChanged());
        assertFalse(loader.isChanged());
        loader.resume();
        loader.load(new File(dir, "a.png").getPath(), row);
        assertFalse(row.getDrawable() instanceof BitmapDrawable);
        waitFor(() -> shownWidth(row) == 40);
        loader.destroy();
    }
}
