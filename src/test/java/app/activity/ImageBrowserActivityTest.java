package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import core.settings.SettingsStore;

/**
 * The built-in image picker as ImagePickers.launchImageBrowser starts it, over MediaStore rows the
 * test puts in a stand-in media provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    /** Test stand-in for the system media provider: the rows below, and the last album sort asked for. */
    public static class Media extends ContentProvider {
        static final ArrayList<Object[]> rows = new ArrayList<Object[]>();
        static String lastOrder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the album query (six columns) gets rows; thumbnail look-ups find none.
            if (projection.length == 6) {
                lastOrder = order;
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    @Before
    public void media() {
        Media.rows.clear();
        Media.rows.add(new Object[]{"7", "a.png", "a", "11", "Camera", "external_primary"});
        Media.rows.add(new Object[]{"8", "b.png", "b", "11", "Camera", "external_primary"});
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private static ActivityController<ImageBrowserActivity> controller;

    private static ImageBrowserActivity open(boolean multiple) throws Exception {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setClass(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        controller = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup();
        ImageBrowserActivity activity = controller.get();
        waitFor(() -> !activity.titleBar.browser.loading && activity.titleBar.browser.buckets.size() > 0);
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static View row(AlbumPickerView browser, int position) {
        return browser.adapter.getView(position, null, browser.grid);
    }

    // Album, then one image: the caller gets its uri. A long press starts multi-select, and the
    // check of the action mode returns both picks as ClipData.
    @Test
    public void ib1_pickImagesFromAlbum() throws Exception {
        ImageBrowserActivity activity = open(true);
        AlbumPickerView browser = activity.titleBar.browser;
        browser.grid.performItemClick(row(browser, 0), 0, 0);
        assertEquals(3, browser.adapter.getCount());
        browser.grid.getOnItemLongClickListener().onItemLongClick(browser.grid, row(browser, 1), 1, 1);
        browser.grid.performItemClick(row(browser, 2), 2, 2);
        browser.confirmSelection();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getClipData().getItemCount());

        ImageBrowserActivity single = open(false);
        AlbumPickerView singleBrowser = single.titleBar.browser;
        singleBrowser.grid.performItemClick(row(singleBrowser, 0), 0, 0);
        singleBrowser.grid.performItemClick(row(singleBrowser, 1), 1, 1);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), shadowOf(single).getResultIntent().getData());
    }

    // The sort button's choice reaches the query and is kept for the next visit.
    @Test
    public void ib2_sortAlbums() throws Exception {
        ImageBrowserActivity activity = open(false);
        button(activity, "sortButton").performClick();
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(null, 0, 0);
        waitFor(() -> "LOWER(IFNULL(_display_name,title)) ASC".equals(Media.lastOrder) && !activity.titleBar.browser.loading);
        controller.pause();
        assertEquals("name:asc", SettingsStore.getInstance().getString("ImageBrowser.Sort", ""));
    }

    @Test
    public void ib3_refreshShowsNewRows() throws Exception {
        ImageBrowserActivity activity = open(false);
        Media.rows.add(new Object[]{"9", "c.png", "c", "12", "Screens", "external_primary"});
        button(activity, "refreshButton").performClick();
        waitFor(() -> activity.titleBar.browser.buckets.size() == 2);
    }

    private static View button(ImageBrowserActivity activity, String name) throws Exception {
        java.lang.reflect.Field f = ImageBrowserActivity.TitleBar.class.getDeclaredField(name);
        f.setAccessible(true);
        return (View) f.get(activity.titleBar);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
