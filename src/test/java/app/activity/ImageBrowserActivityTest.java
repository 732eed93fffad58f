/*
 * Robolectric tests drive the image picker from its two callers, the editor's object tool and the
 * batch overlay's image popup. Before each test a Media provider is registered at the MediaStore
 * authority with two photos in one Camera album. The helpers tap through the home screen by
 * localized labels, catch the picker intent, open the picker, and feed its result back with
 * receiveResult. overlayPicker and fromBatch fill the static fields, and later steps of the same
 * test read them, so a batch test has to call fromBatch before it uses batch, overlay, picker or
 * browserScreen.
 */
package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.Start;
import app.language.LocaleManager;
import app.photo.info.HostView;
import core.settings.SettingsStore;

/**
 * The built-in image picker as its callers open it: the editor's image layer (Gallery, several
 * photos) and the batch overlay's image popup (Gallery row), over photos in a stand-in media
 * provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {

    /** Test stand-in for the system media provider: a table of images that answers queries and serves each file. */
    public static class Media extends ContentProvider {
        /**
         * An in-memory database made in onCreate; registering the provider again gives a new
         * instance, so each test starts from an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // photo() fills only some of these columns, so the rest are null in every row.
            db.execSQL("CREATE TABLE images (_id TEXT, _display_name TEXT, title TEXT, bucket_id TEXT, bucket_display_name TEXT, volume_name TEXT, _data TEXT, date_modified INTEGER, datetaken INTEGER, _size INTEGER, mime_type TEXT, orientation INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPathSegments().size() > 3) {
                return db.query("images", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
            }
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // openFile reuses query with only _data, so it serves an item uri as a read-only file.
            // A uri with no matching row throws FileNotFoundException.
            try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            // The uri returned is the collection uri with _id appended, the same shape that
            // query's per-item branch reads. The values must include _id.
            return Uri.withAppendedPath(uri, values.getAsString("_id"));
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PNG, which matches the files that png() writes.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No test removes rows; this returns 0 and changes nothing.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Rows never change after insert; this returns 0.
            return 0;
        }
    }

    // The batch screen, its overlay dialog and the picker it started, and the picker's controller.
    static BatchActivity batch;
    static Dialog overlay;
    private static Intent picker;
    /**
     * Built by fromBatch so that ib2 and ib3 can pause, stop and resume the picker themselves.
     */
    private static org.robolectric.android.controller.ActivityController<ImageBrowserActivity> browserScreen;

    /**
     * Writes a blank ARGB_8888 bitmap of the given size to the cache directory as a PNG. Reusing a
     * name overwrites the earlier file, as each "base.png" call does.
     */
    private static File png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The album string is used as both bucket_id and bucket_display_name, and time goes only to
     * date_modified. Each photo gets its own 20×10 PNG, whose path is stored in _data.
     */
    private static void photo(String id, String name, String album, long time) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_display_name", name);
        values.put("bucket_id", album);
        values.put("bucket_display_name", album);
        values.put("volume_name", "external_primary");
        values.put("_data", png(name, 20, 10).getPath());
        values.put("date_modified", time);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void media() throws Exception {
        // Two photos in the same album, a.png (id 7, time 100) and b.png (id 8, time 200), so the
        // album list starts with one cell.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        photo("7", "a.png", "Camera", 100);
        photo("8", "b.png", "Camera", 200);
    }

    // Home -> Photos: the photo picked in the system's picker opens in the editor.
    private static PhotoViewActivity editor() throws Exception {
        // Goes Home, then Photos: the home cell starts the system picker, a 60×40 file uri is
        // handed back as its result, and the editor it opens is driven by hand. The wait holds
        // until the editor has decoded that file into its HostView.
        Activity main = Start.launch();
        tap(decor(main), LocaleManager.getString(main, 205));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("base.png", 60, 40))));
        PhotoViewActivity editor = open(PhotoViewActivity.class, shadowOf(main).getNextStartedActivity());
        HostView view = find(decor(editor), HostView.class, null);
        waitFor(() -> view.getBitmap() != null);
        return editor;
    }

    // Home -> Batch with a photo -> Actions -> Objects -> Image: the image popup's row with this
    // label; returns the picker it starts (F2 takes its File browser row).
    static Intent overlayPicker(int row) throws Exception {
        Activity main = Start.launch();
        tap(decor(main), LocaleManager.getString(main, 210));
        batch = open(BatchActivity.class, shadowOf(main).getNextStartedActivity());
        // photosButton opens the list tool's dialog, and the row tapped there starts a picker
        // whose result is supplied on the next line.
        click(photosButton(decor(batch)));
        tap(dialog(), LocaleManager.getString(batch, 60));
        shadowOf(batch).receiveResult(shadowOf(batch).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("base.png", 60, 40))));
        View start = find(decor(batch), TextView.class, LocaleManager.getString(batch, 246));
        // Start stays disabled until the batch screen has taken the photo in, so the test waits
        // before clicking it.
        waitFor(start::isEnabled);
        click(start);
        pickRow(find(dialog(), ListView.class, null), LocaleManager.getString(batch, 560));
        // The dialog that the Actions row opens is the overlay; later taps open dialogs over it,
        // so it is captured here.
        overlay = ShadowDialog.getLatestDialog();
        tap(dialog(), LocaleManager.getString(batch, 562));
        tap(dialog(), LocaleManager.getString(batch, 600));
        // The row comes from the image popup window, matched against the string id the caller
        // passes in.
        tap(shadowOf(batch.getApplication()).getLatestPopupWindow().getContentView(), LocaleManager.getString(batch, row));
        picker = shadowOf(batch).getNextStartedActivityForResult().intent;
        return picker;
    }

    private static ImageBrowserActivity fromBatch() throws Exception {
        // Row 220 is the popup's Gallery row, which has to start this picker. setup() then takes
        // the picker through create, start and resume.
        assertEquals(ImageBrowserActivity.class.getName(), overlayPicker(220).getComponent().getClassName());
        browserScreen = Robolectric.buildActivity(ImageBrowserActivity.class, picker).setup();
        return browserScreen.get();
    }

    // The first button of the list tool's bottom bar, the row below its grid: photos.
    private static View photosButton(View root) {
        // The bottom bar is the sibling right after the grid in the grid's parent, and its first
        // child is taken.
        View grid = find(root, android.widget.GridView.class, null);
        ViewGroup column = (ViewGroup) grid.getParent();
        return ((ViewGroup) column.getChildAt(column.indexOfChild(grid) + 1)).getChildAt(0);
    }

    // Scrolls the list to the row showing this text and taps it.
    private static void pickRow(ListView list, String text) {
        // Each row is built through the adapter to read its text, because only rows on screen
        // exist as children. When the text matches, the list is scrolled, laid out with idle(),
        // and the live child at i minus the first visible position is clicked. If no row matches,
        // AssertionError is thrown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findAny(row, TextView.class, text) != null) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // The album's grid, once listed with this many cells.
    private static AlbumPickerView grid(ImageBrowserActivity activity, int cells) throws InterruptedException {
        AlbumPickerView browser = find(decor(activity), AlbumPickerView.class, null);
        // The count is of grid children on screen, not adapter items, so it only works while every
        // cell fits on screen.
        waitFor(() -> !browser.loading && browser.grid.getChildCount() == cells);
        return browser;
    }

    private static View cell(AlbumPickerView browser, int position) {
        // Turns an adapter position into a child index by subtracting the first visible position.
        return browser.grid.getChildAt(position - browser.grid.getFirstVisiblePosition());
    }

    private static void tapCell(AlbumPickerView browser, int position) {
        browser.grid.performItemClick(cell(browser, position), position, position);
        // Runs the work the click posted, such as opening an album or setting a result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Editor -> Object -> add an image -> Gallery: in the album, a long press starts selecting, a tap
    // adds a photo, and the action bar's check hands both back; the editor adds them as layers.
    @Test
    public void ib1_pickImagesFromAlbum() throws Exception {
        PhotoViewActivity editor = editor();
        tap(decor(editor), LocaleManager.getString2(editor, 560));
        // activeTool is read by reflection, and its addButton opens a popup whose second child is
        // the image entry.
        Object tool = field(find(decor(editor), EditorPanelView.class, null), "activeTool");
        click((View) field(tool, "addButton"));
        click(((ViewGroup) shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1));
        tap(dialog(), LocaleManager.getString2(editor, 220));
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        ImageBrowserActivity activity = open(ImageBrowserActivity.class, picker);
        // Both seeded photos share the Camera album, so the album list has one cell.
        AlbumPickerView browser = grid(activity, 1);
        tapCell(browser, 0);
        // Tapping the album replaces the list with its contents, three cells here.
        grid(activity, 3);
        // The long press both starts selection and selects cell 1; the tap on cell 2 then adds a
        // second photo, so the result carries two ClipData items.
        browser.grid.getOnItemLongClickListener().onItemLongClick(browser.grid, cell(browser, 1), 1, 1);
        tapCell(browser, 2);
        View check = find(decor(activity), androidx.appcompat.view.menu.ActionMenuItemView.class, null);
        click(check);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getClipData().getItemCount());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        HostView view = find(decor(editor), HostView.class, null);
        // The editor adds one layer for each image it gets back.
        waitFor(() -> view.getObjectManager().layerCount() == 2);
    }

    // The sort button's choice orders the album's photos and is kept for the next visit; the
    // photo tapped then goes back to the batch overlay's image button.
    @Test
    public void ib2_sortAlbums() throws Exception {
        ImageBrowserActivity activity = fromBatch();
        AlbumPickerView browser = grid(activity, 1);
        tapCell(browser, 0);
        grid(activity, 3);
        // sortButton is reached by reflection on the title bar; the dialog row with string 233
        // then picks the order that is stored as "name:asc".
        click((View) field(activity.titleBar, "sortButton"));
        pickRow(find(dialog(), ListView.class, null), LocaleManager.getString(activity, 233));
        // After re-sorting, cell 1 is expected to show "a", the name of a.png with id 7, which the
        // tap then returns as the result uri.
        waitFor(() -> !browser.loading && find(cell(browser, 1), TextView.class, "a") != null);
        tapCell(browser, 1);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), shadowOf(activity).getResultIntent().getData());
        // The picker is paused before its result reaches the batch screen, in the order Android
        // uses when the caller comes back.
        browserScreen.pause();
        shadowOf(batch).receiveResult(picker, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(overlay.isShowing() && find(overlay.getWindow().getDecorView(), TextView.class, "a.png") != null);
        // The choice is saved under this key, which is what a later visit reads.
        assertEquals("name:asc", SettingsStore.getInstance().getString("ImageBrowser.ImagePicker.Sort", ""));
    }

    // The refresh button lists an album added since the screen opened; one listed while the
    // screen is hidden gets its thumbnail only once the screen shows again.
    @Test
    public void ib3_refreshShowsNewAlbum() throws Exception {
        ImageBrowserActivity activity = fromBatch();
        AlbumPickerView browser = grid(activity, 1);
        // A photo in a new album, added after the grid was listed, does not show up until refresh.
        photo("9", "c.png", "Screens", 300);
        click((View) field(activity.titleBar, "refreshButton"));
        grid(activity, 2);
        photo("10", "d.png", "Docs", 400);
        // With the screen stopped, refresh still lists the Docs album, but its thumbnail has to
        // stay empty.
        browserScreen.pause().stop();
        browser.refresh();
        grid(activity, 3);
        // The label is found with findAny as "Docs(1)", the album name and its photo count, and
        // its parent cell supplies the thumbnail view.
        ImageView thumb = ((lib.ui.widget.CheckableItemView) findAny(browser.grid, TextView.class, "Docs(1)").getParent()).getImageView();
        assertNull(thumb.getDrawable());
        browserScreen.restart().resume();
        // Once the screen is restarted and resumed, the thumbnail loads as a bitmap.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
    }
}
