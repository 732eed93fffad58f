/*
 * Robolectric tests start the app through Start.launch before each test and check the home
 * screen's jobs by the intents it starts. A test taps a cell, drawer row or title-bar button by
 * its localized label, reads the next started activity through next(), and hands results back with
 * receiveResult where a job waits for one. The gallery tests also register Media at the MediaStore
 * authority, insert three photos in two albums, set the gallery sort and switch to the gallery
 * tab. Home.Tab is cleared before each launch so that a tab saved by one test does not carry over
 * into the next.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.Taps.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.Start;
import app.analytics.AnalyticsConfig;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import cook.myphoto.editor.R;
import core.settings.SettingsStore;

/** The home screen's jobs (M1-M14) and the start (A1, A4), from the launcher as the system runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Launched fresh by launch() before each test.
	 */
	private MainActivity main;

	@Before
	public void launch() {
		// m1 saves "Gallery" under this key; without clearing it, the next launch could open on
		// the gallery tab.
		SettingsStore.getInstance().putString("Home.Tab", "");
		main = (MainActivity) Start.launch();
	}

	private Intent next() {
		// Pending main-looper work runs first, because some jobs start their activity from a
		// posted task. When nothing was started, the result is null.
		idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private void tapCell(int textId) {
		tap(main.getWindow().getDecorView(), LocaleManager.getString(main, textId));
	}

	// The title bar's image buttons on screen: the tab button alone on the home page; refresh, + and tab in the gallery.
	private View titleButton(int index) {
		// The title bar's children are flattened one level, and only shown ImageButtons are kept,
		// so indexes change with the tab on screen.
		ArrayList<View> shown = new ArrayList<>();
		for (int i = 0; i < main.titleBar.getChildCount(); i++) {
			View child = main.titleBar.getChildAt(i);
			if (child instanceof ViewGroup) for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) shown.add(((ViewGroup) child).getChildAt(j));
			else shown.add(child);
		}
		shown.removeIf(view -> !(view instanceof ImageButton) || !view.isShown());
		return shown.get(index);
	}

	private Intent opened(Intent intent, String action) {
		// Every job that opens a photo has to reach the editor with the expected action.
		assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
		return intent;
	}

	@Test
	public void a1_startRunsOneTimeInit() {
		// Seeing the value for this key shows that the start's one-time setup loaded the analytics
		// defaults.
		assertEquals(3600L, AnalyticsConfig.getLong("ads_interstitial_interval"));
		assertTrue(LocaleManager.getString(main, 205).length() > 0);
	}

	@Test
	public void a4_restartClosesScreensAndReopensHome() throws Exception {
		drawerRow(main, 100);
		Activity settings = follow(main);
		// The switch is the first child of the row's second child, with the row two parents above
		// its label.
		ViewGroup row = (ViewGroup) find(settings.getWindow().getDecorView(), TextView.class, "Force left-to-right layout").getParent().getParent();
		click(((ViewGroup) row.getChildAt(1)).getChildAt(0));
		pickItem(0);
		assertNotNull(find(dialog(), TextView.class, LocaleManager.getString(main, 338)));
		// Confirming the dialog that string 338 labels restarts the app.
		pressButton(R.id.button1);
		assertTrue(main.isFinishing());
		assertTrue(settings.isFinishing());
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The flags must be exactly these two, so home reopens as a new task over a cleared stack.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		// The layout setting is turned back off so that it does not leak into later tests.
		LocaleManager.setForceLtrLayoutEnabled(main, false);
	}

	@Test
	public void m1_homeShowsLabelledGridAndGalleryTab() {
		for (int id : new int[] {205, 206, 207, 208, 209, 210, 211}) {
			assertNotNull("cell " + id, find(main.getWindow().getDecorView(), TextView.class, LocaleManager.getString(main, id)));
		}
		// On the home page, button 0 is the tab button, and it moves the pager to item 1.
		click(titleButton(0));
		assertEquals(1, main.titleBar.pager.getCurrentItem());
		assertEquals("Gallery", SettingsStore.getInstance().getString("Home.Tab", ""));
	}

	@Test
	public void m2_pickedPhotosOpenInEditor() {
		tapCell(205);
		Intent pick = next();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// This uri is handed back as if the system picker had chosen it, and the editor has to get
		// the same uri.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(uri, opened(next(), Intent.ACTION_VIEW).getData());
	}

	@Test
	public void m3_cameraPhotoOpensInEditor() {
		tapCell(206);
		Intent capture = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes to this output uri under the app's share authority, so the result
		// comes back with null data. The editor gets the output uri and SetModified "true".
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("cook.myphoto.editor.share", output.getAuthority());
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		Intent view = opened(next(), Intent.ACTION_VIEW);
		assertEquals(output, view.getData());
		assertEquals("true", view.getStringExtra("SetModified"));
	}

	@Test
	public void m4_newBlankImageOpensInEditor() {
		tapCell(208);
		pressButton(R.id.button1);
		// After the dialog's positive button, the new image reaches the editor as a uri with the
		// create scheme.
		assertEquals("create", opened(next(), Intent.ACTION_VIEW).getData().getScheme());
	}

	@Test
	public void m5_batchCellOpensBatchScreen() {
		tapCell(210);
		assertEquals(BatchActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void m6_toolsCellOpensToolGrid() {
		tapCell(211);
		assertEquals(ToolActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void m7_rateCellOpensStorePage() {
		// The rate cell's label is string 322 with app_name filled in, so the same template is
		// rendered to find it.
		StringTemplate label = new StringTemplate(LocaleManager.getString(main, 322));
		label.put("app_name", LocaleManager.getString(main, 1));
		tap(main.getWindow().getDecorView(), label.render());
		Intent intent = next();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("com.android.vending", intent.getPackage());
		assertTrue(intent.getDataString().endsWith("details?id=com.example.app"));
	}

	@Test
	public void m8_shareAppSendsText() {
		drawerRow(main, 102);
		Intent intent = next();
		// A chooser may wrap the send intent; if so, the inner intent is the one checked.
		Intent send = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.example.app"));
	}

	@Test
	public void m9_bugReportIsSent() throws Exception {
		drawerRow(main, 103);
		pressButton(R.id.button1);
		Intent intent = null;
		// The report is put together off the main thread, so next() is polled up to 100 times, 20
		// ms apart, about 2 s.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(20);
			intent = next();
		}
		Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("4.7.1"));
	}

	@Test
	public void m10_drawerRowOpensBackup() {
		drawerRow(main, 106);
		// Picking a drawer row closes the drawer before the screen opens.
		assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		assertEquals(BackupActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void m11_plusPopupRunsItsAction() {
		// The first click switches to the gallery, where button 1 is the + button and string 209
		// is one of its popup rows.
		click(titleButton(0));
		click(titleButton(1));
		PopupWindow window = shadowOf(main.getApplication()).getLatestPopupWindow();
		tap(window.getContentView(), LocaleManager.getString(main, 209));
		assertEquals(RecentPhotosActivity.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * Photo id n gets COLORS[n - 1]: id 1 red, id 2 green, id 3 blue.
	 */
	private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

	/**
	 * Writes a 40×30 PNG filled with one colour to the cache directory and returns its path for
	 * _data.
	 */
	private String photo(String name, int color) throws IOException {
		File file = new File(main.getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	// Waits until the grid's cell at position shows a thumbnail of this colour.
	private void assertThumbnail(AbsListView grid, int position, int color) throws InterruptedException {
		// The thumbnail is polled for up to about 2 s until it holds a bitmap. Only the centre
		// pixel is compared, so scaling or a border does not change the result.
		ImageView thumb = find(grid.getChildAt(position), ImageView.class, null);
		Bitmap bitmap = null;
		for (int i = 0; i < 100 && bitmap == null; i++) {
			Thread.sleep(20);
			idle();
			if (thumb.getDrawable() instanceof BitmapDrawable) bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		}
		assertNotNull(bitmap);
		assertEquals(color, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
	}

	/** A MediaStore with two albums, Camera (red and green photos) and Shots (blue), and the gallery tab opened, newest first. */
	private AbsListView gallery() throws Exception {
		// Row columns are id, name, bucket_id, album, date_modified and size. Camera holds a.jpg
		// (300, red) and b.jpg (100, green); Shots holds c.jpg (200, blue).
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[][] rows = {{"1", "a.jpg", "10", "Camera", "300", "5"}, {"2", "b.jpg", "10", "Camera", "100", "9"}, {"3", "c.jpg", "20", "Shots", "200", "1"}};
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("_data", photo(row[1], COLORS[Integer.parseInt(row[0]) - 1]));
			values.put("_id", row[0]);
			values.put("_display_name", row[1]);
			values.put("bucket_id", row[2]);
			values.put("bucket_display_name", row[3]);
			values.put("date_modified", row[4]);
			values.put("_size", row[5]);
			main.getContentResolver().insert(images, values);
		}
		// The sort is set before the tab opens, so the first listing is newest first.
		SettingsStore.getInstance().putString("Home.Gallery.Sort", "time:desc");
		click(titleButton(0));
		AbsListView grid = find(main.titleBar.selectionHandler, AbsListView.class, null);
		// The loop waits up to about 2 s for the two album cells.
		for (int i = 0; i < 100 && grid.getAdapter().getCount() < 2; i++) {
			Thread.sleep(20);
			idle();
		}
		return grid;
	}

	// Taps (or long-presses) the grid's cell as shown on screen.
	private void cell(AbsListView grid, int position, boolean longPress) {
		View view = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertTrue(view.isShown());
		// A long press goes to the view itself, which starts selection; a plain tap goes through
		// the grid as an item click.
		if (longPress) view.performLongClick();
		else grid.performItemClick(view, position, position);
		idle();
	}

	@Test
	public void m12_galleryAlbumPhotoOpensInEditor() throws Exception {
		AbsListView grid = gallery();
		assertEquals(2, grid.getAdapter().getCount());
		// Camera comes first, since its newest photo (300) beats Shots' (200), and its thumbnail
		// is a.jpg in red.
		assertThumbnail(grid, 0, Color.RED);
		assertThumbnail(grid, 1, Color.BLUE);
		cell(grid, 0, false);
		// Inside Camera there are three cells: position 1 is a.jpg (300) and position 2 is b.jpg
		// (100, green).
		assertEquals(3, grid.getAdapter().getCount());
		assertThumbnail(grid, 2, Color.GREEN);
		cell(grid, 1, false);
		// Cell 1 opens photo 1, a.jpg, in the editor.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), opened(next(), Intent.ACTION_VIEW).getData());
	}

	@Test
	public void m13_selectedGalleryPhotosOpenTogether() throws Exception {
		AbsListView grid = gallery();
		cell(grid, 0, false);
		// The long press on a.jpg starts selection and the tap adds b.jpg, so the check sends both
		// photos as EXTRA_STREAM.
		cell(grid, 1, true);
		cell(grid, 2, false);
		click(find(main.getWindow().getDecorView(), ActionMenuItemView.class, null));
		ArrayList<Uri> uris = opened(next(), "PhotoViewActivity.OPEN_MULTIPLE").getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());
	}

	@Test
	public void m14_gallerySortedAsChosen() throws Exception {
		AbsListView grid = gallery();
		click(titleButton(1));
		// The + popup's row 232 opens a list, and its third item is stored as "time:asc".
		tap(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), LocaleManager.getString(main, 232));
		pickItem(2);
		// The loop runs at least one pass so the reload can start, then waits while the handler is
		// loading.
		for (int i = 0; i < 100 && (i == 0 || main.titleBar.selectionHandler.loading); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("time:asc", SettingsStore.getInstance().getString("Home.Gallery.Sort", ""));
		cell(grid, 0, false);
		cell(grid, 1, false);
		// In ascending order, Camera's cell 1 becomes b.jpg, id 2, the older photo (100).
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), next().getData());
	}

	/** Robolectric's MediaStore: an SQLite table of images that answers the gallery's query and each photo's own uri. */
	public static class Media extends ContentProvider {
		/**
		 * An in-memory database made in onCreate, empty each time the provider is registered.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// This table has no mime_type or orientation columns, so a query that asks for them
			// fails here.
			db.execSQL("CREATE TABLE images (_id TEXT, _display_name TEXT, title TEXT, bucket_id TEXT, bucket_display_name TEXT, volume_name TEXT, _data TEXT, date_modified INTEGER, datetaken INTEGER, _size INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An item uri such as .../images/media/1 has four path segments and is looked up by
			// its last segment as _id.
			if (uri.getPathSegments().size() > 3) {
				return db.query("images", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
			}
			return db.query("images", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert("images", null, values);
			// Returns the item uri that query's per-item branch reads back; the values must
			// include _id.
			return Uri.withAppendedPath(uri, values.getAsString("_id"));
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports JPEG, to match the .jpg names of the seeded photos.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is removed; this returns 0.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Rows are never changed; this returns 0.
			return 0;
		}
	}
}
