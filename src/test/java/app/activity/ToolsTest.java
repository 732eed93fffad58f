package app.activity;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.Start;
import core.settings.SettingsStore;
import app.language.LocaleManager;
import lib.image.bitmap.LBitmapCodec;

/** The image tools (T01-T20) and batch processing (BA01-BA21), reached from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	// Home -> tools cell: the tool grid.
	private static Activity toolGrid() {
		Activity main = Start.launch();
		tap(main.getWindow().getDecorView(), LocaleManager.getString(main, 211));
		return Robolectric.buildActivity(ToolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	// The tool grid's cell with this title; returns the started intent.
	private static Intent openFromGrid(int titleId) {
		Activity tools = toolGrid();
		tap(tools.getWindow().getDecorView(), LocaleManager.getString(tools, titleId));
		return shadowOf(tools).getNextStartedActivity();
	}

	// Home -> the batch cell; returns the started intent.
	private static Intent openBatch() {
		Activity main = Start.launch();
		tap(main.getWindow().getDecorView(), LocaleManager.getString(main, 210));
		return shadowOf(main).getNextStartedActivity();
	}

	// A tool list screen holding three images the test writes, shared to it as the system would.
	private static <T extends MediaPickerActivity> T withImages(Class<T> type, int titleId) throws Exception {
		return withImages(type, titleId, ".png");
	}

	private static <T extends MediaPickerActivity> T withImages(Class<T> type, int titleId, String ext) throws Exception {
		Intent intent = (titleId == 210 ? openBatch() : openFromGrid(titleId)).setAction(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> uris = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			uris.add(Uri.fromFile(imageFile("img" + i + ext, 60 + 20 * i, 40, Color.rgb(80 * i, 0, 0))));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static File imageFile(String name, int width, int height, int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	// Waits until the file is written: outputs open empty and fill when their buffer is closed.
	private static void waitFor(File file) throws Exception {
		for (long size = -1, i = 0; i < 600 && (file.length() == 0 || file.length() != size); i++) {
			size = file.length();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int count(byte[] data, String pattern) {
		return new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(pattern), -1).length - 1;
	}

	// Hands the started picker this file, as a user choosing it would, past the storage note when shown.
	private static Intent choose(Activity screen, File file) {
		return choose(screen, new Intent().setData(Uri.fromFile(file)));
	}

	private static Intent choose(Activity screen, Intent result) {
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog note = ShadowDialog.getLatestDialog();
		if (note != null && note.isShowing() && find(dialog(), LocaleManager.getString(screen, 60)) != null) {
			tap(dialog(), LocaleManager.getString(screen, 60));
		}
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, result);
		return picker;
	}

	@Test
	public void t01_toolGridStartsEachTool() {
		Activity tools = toolGrid();
		int[] titles = { 269, 271, 277, 290, 289, 294, 296 };
		Class<?>[] screens = { ToolCropPuzzleActivity.class, ToolZipActivity.class, ToolPdfActivity.class, ToolGifActivity.class,
				ToolWebCaptureActivity.class, ToolVideoCaptureActivity.class, ToolPdfCaptureActivity.class };
		for (int i = 0; i < titles.length; i++) {
			tap(tools.getWindow().getDecorView(), LocaleManager.getString(tools, titles[i]));
			assertEquals(screens[i].getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void t02_pickedPhotosAreListedOnceInOrder() throws Exception {
		ToolZipActivity zip = Robolectric.buildActivity(ToolZipActivity.class, openFromGrid(271)).setup().get();
		android.content.ClipData picked = android.content.ClipData.newRawUri(null, Uri.fromFile(imageFile("b.png", 10, 10, Color.RED)));
		picked.addItem(new android.content.ClipData.Item(Uri.fromFile(imageFile("a.png", 10, 10, Color.RED))));
		click(barButton(zip, 0));
		Intent result = new Intent();
		result.setClipData(picked);
		choose(zip, result);
		click(barButton(zip, 0)); // the ZIP skips a photo already listed
		choose(zip, new Intent().setData(picked.getItemAt(1).getUri()));
		android.widget.GridView grid = find(zip.getWindow().getDecorView(), android.widget.GridView.class);
		assertEquals(2, grid.getCount());
		assertTrue(find(grid.getChildAt(0), "b.png") != null && find(grid.getChildAt(1), "a.png") != null);
	}

	@Test
	public void t03_gifDelayAndTurnGoToTheCheckedFrameAndSortOrdersThem() throws Exception {
		ToolGifActivity gif = withImages(ToolGifActivity.class, 290);
		android.widget.GridView grid = find(gif.getWindow().getDecorView(), android.widget.GridView.class);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		click(barButton(gif, 4));
		find(dialog(), EditText.class).setText("1234");
		tap(dialog(), LocaleManager.getString(gif, 293));
		click(barButton(gif, 4));
		pick(find(dialog(), LocaleManager.getString(gif, 644) + " (1)"), 2); // +90
		click(barButton(gif, 4));
		pick(find(dialog(), LocaleManager.getString(gif, 232)), 1); // by name, descending
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(find(grid.getChildAt(1), "1230ms") != null && find(grid.getChildAt(0), "500ms") != null);
		ArrayList<MediaItem> items = gif.showPermissionSettingsDialog();
		assertEquals("img2.png img1.png img0.png", items.get(0).path + " " + items.get(1).path + " " + items.get(2).path);
		assertEquals(90, items.get(1).position);
		assertTrue(items.get(0).position == 0 && items.get(2).position == 0);
	}

	// The GIF tool's Save: 50x40 frames, OK; waits for the preview dialog.
	private static ToolGifActivity gifPreview() throws Exception {
		ToolGifActivity gif = withImages(ToolGifActivity.class, 290);
		click(barButton(gif, 5));
		View size = dialog();
		find(size, EditText.class).setText("50");
		((EditText) find(size, "500")).setText("40");
		tap(size, LocaleManager.getString(gif, 47));
		for (int i = 0; i < 100 && find(dialog(), LocaleManager.getString(gif, 351)) == null; i++) waitFor(new File("/"));
		return gif;
	}

	@Test
	public void t04_gifHasOneFramePerImage() throws Exception {
		ToolGifActivity gif = gifPreview();
		byte[] data = Files.readAllBytes(new File(gif.getExternalCacheDir(), "gif/animation.gif").toPath());
		assertEquals(3, count(data, "\u0021\u00f9\u0004"));
		assertEquals(50, (data[6] & 0xff) | (data[7] & 0xff) << 8);
		assertEquals(40, (data[8] & 0xff) | (data[9] & 0xff) << 8);
	}

	@Test
	public void t05_gifSaveCopiesTheFileByteForByte() throws Exception {
		ToolGifActivity gif = gifPreview();
		tap(dialog(), LocaleManager.getString(gif, 351));
		File dest = new File(gif.getCacheDir(), "b.gif");
		choose(gif, dest);
		waitFor(dest);
		byte[] made = Files.readAllBytes(new File(gif.getExternalCacheDir(), "gif/animation.gif").toPath());
		assertTrue(made.length > 6 && java.util.Arrays.equals(made, Files.readAllBytes(dest.toPath())));
	}

	@Test
	public void t06_gifShareSendsAGifUnderTheGivenName() throws Exception {
		ToolGifActivity gif = gifPreview();
		tap(dialog(), LocaleManager.getString(gif, 75));
		find(dialog(), EditText.class).setText("trip");
		tap(dialog(), LocaleManager.getString(gif, 75));
		Intent sent = shadowOf(gif).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/gif", sent.getType());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.toString().endsWith("/trip.gif"));
		byte[] head = new byte[6];
		gif.getContentResolver().openInputStream(stream).read(head);
		assertEquals("GIF89a", new String(head, "ISO-8859-1"));
	}

	@Test
	public void t07_pdfOptionsLabelAndTurnTheCheckedPagesAndSort() throws Exception {
		ToolPdfActivity pdf = withImages(ToolPdfActivity.class, 277);
		android.widget.GridView grid = find(pdf.getWindow().getDecorView(), android.widget.GridView.class);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		click(barButton(pdf, 4));
		tap(dialog(), LocaleManager.getString(pdf, 285));
		find(dialog(), EditText.class).setText("Part");
		tap(dialog(), LocaleManager.getString(pdf, 47));
		click(barButton(pdf, 4));
		tap(dialog(), LocaleManager.getString(pdf, 644) + " (1)");
		ListView list = find(dialog(), ListView.class);
		list.performItemClick(list.getChildAt(2), 2, 2);
		click(barButton(pdf, 4));
		tap(dialog(), LocaleManager.getString(pdf, 232));
		list = find(dialog(), ListView.class);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ArrayList<MediaItem> items = pdf.showPermissionSettingsDialog();
		assertEquals("img2.png img1.png img0.png", items.get(0).path + " " + items.get(1).path + " " + items.get(2).path);
		assertEquals("Part", ((ToolPdfActivity.ColorItem) items.get(1).data).label);
		assertEquals(90, items.get(1).position);
		assertTrue(items.get(0).data == null && items.get(2).data == null && items.get(0).position == 0 && items.get(2).position == 0);
	}

	@Test
	public void t08_pdfIsSavedWithTheDefaultSettings() throws Exception {
		ToolPdfActivity pdf = withImages(ToolPdfActivity.class, 277);
		click(barButton(pdf, 4));
		tap(dialog(), LocaleManager.getString(pdf, 281));
		find(dialog(), EditText.class).setText("Trip");
		tap(dialog(), LocaleManager.getString(pdf, 47));
		click(barButton(pdf, 5));
		tap(dialog(), LocaleManager.getString(pdf, 351));
		File out = new File(pdf.getCacheDir(), "trip.pdf");
		assertEquals("a.pdf", choose(pdf, out).getStringExtra(Intent.EXTRA_TITLE));
		waitFor(out);
		byte[] data = Files.readAllBytes(out.toPath());
		assertEquals(3, count(data, "/Type/Page/"));
		// the bookmark "Trip", in UTF-16 with a byte order mark, holds the three pages
		assertEquals(1, count(data, "/Title <FEFF0054007200690070>/Parent"));
		assertEquals(1, count(data, "/Type/Outlines/First"));
		tap(dialog(), LocaleManager.getString(pdf, 75));
		assertEquals("application/pdf", shadowOf(pdf).getNextStartedActivity().getType());
	}

	@Test
	public void t09_zipHoldsTheListedFilesAndTheCommentInItsCharset() throws Exception {
		ToolZipActivity zip = withImages(ToolZipActivity.class, 271);
		click(barButton(zip, 4));
		View options = dialog();
		tap(options, "UTF-8");
		ListView list = find(dialog(), ListView.class);
		list.performItemClick(list.getChildAt(2), 2, 2);
		find(options, EditText.class).setText("\u5199\u771f");
		tap(options, LocaleManager.getString(zip, 351));
		File out = new File(zip.getCacheDir(), "photos.zip");
		choose(zip, out);
		waitFor(out);
		byte[] data = Files.readAllBytes(out.toPath());
		byte[] comment = "\u5199\u771f".getBytes("EUC-JP");
		assertTrue(java.util.Arrays.equals(comment, java.util.Arrays.copyOfRange(data, data.length - comment.length, data.length)));
		try (ZipFile file = new ZipFile(out, java.nio.charset.Charset.forName("EUC-JP"))) {
			assertEquals(3, file.size());
			assertTrue(file.getEntry("img2.png") != null);
			assertEquals("\u5199\u771f", file.getComment());
		}
	}

	@Test
	public void t10_zipShareSendsTheArchive() throws Exception {
		ToolZipActivity zip = withImages(ToolZipActivity.class, 271);
		click(barButton(zip, 4));
		tap(dialog(), LocaleManager.getString(zip, 351));
		File out = new File(zip.getCacheDir(), "a.zip");
		choose(zip, out);
		waitFor(out);
		tap(dialog(), LocaleManager.getString(zip, 75));
		Intent sent = shadowOf(zip).getNextStartedActivity();
		assertEquals("application/zip", sent.getType());
		byte[] shared = new byte[(int) out.length()];
		new java.io.DataInputStream(zip.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM))).readFully(shared);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(out.toPath()), shared));
	}

	@Test
	public void t09_zipReportsAListedPhotoItCannotRead() throws Exception {
		Intent intent = openFromGrid(271).setAction(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> uris = new ArrayList<>();
		uris.add(Uri.fromFile(imageFile("a.png", 10, 10, Color.RED)));
		uris.add(Uri.parse("content://cook.myphoto.editor.gone/b.png")); // its provider no longer serves it
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		ToolZipActivity zip = Robolectric.buildActivity(ToolZipActivity.class, intent).setup().get();
		click(barButton(zip, 4));
		tap(dialog(), LocaleManager.getString(zip, 351));
		choose(zip, new File(zip.getCacheDir(), "b.zip"));
		View progress = dialog();
		app.Taps.waitFor(() -> find(progress, LocaleManager.getString(zip, 47)).isEnabled());
		assertTrue(shows(progress, "b.png : "));
		assertTrue(find(progress, LocaleManager.getString(zip, 75)) == null);
	}

	// Video capture with this file picked through its open button; the clip lasts 65 s.
	private static ToolVideoCaptureActivity openVideo(File file) throws Exception {
		ToolVideoCaptureActivity video = Robolectric.buildActivity(ToolVideoCaptureActivity.class, openFromGrid(294)).setup().get();
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video, Uri.fromFile(file)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65000, 0));
		lib.ui.widget.VideoPlayer player = find(video.getWindow().getDecorView(), lib.ui.widget.VideoPlayer.class);
		// The system hands the player its surface once the view is shown.
		player.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 100, 100);
		click(videoButton(video, 0));
		choose(video, file);
		waitFor(new File("/"));
		return video;
	}

	// The video screen's bottom row: open, the player buttons, capture.
	private static View videoButton(Activity video, int n) {
		return ((ViewGroup) bar(video.getWindow().getDecorView()).getParent()).getChildAt(n);
	}

	@Test
	public void t11_pickedVideoPlays() throws Exception {
		ToolVideoCaptureActivity video = openVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"));
		assertTrue(find(video.getWindow().getDecorView(), lib.ui.widget.VideoPlayer.class).isPlaying());
		assertTrue(find(video.getWindow().getDecorView(), "01:05") != null);
	}

	// Drags the right edge of the crop view in this dialog left by this many image pixels, as a finger would.
	private static void dragCropEdge(View dialog, int pixels) {
		app.photo.info.MaskEditorView crop = find(dialog, app.photo.info.MaskEditorView.class);
		// The screen draws the view, which fits the photo to it (the host draws no window).
		crop.draw(new android.graphics.Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));
		float scale = crop.getScale(), x = crop.getWidth() / 2f + crop.getRect().width() * scale / 2, y = crop.getHeight() / 2f;
		int[] action = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			crop.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 50, action[i], x - (i == 0 ? 0 : pixels * scale), y, 0));
		}
	}

	@Test
	public void t12_frameIsCapturedAtTheVideoSizeAndCropped() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		// An MP4 holding only ftyp and moov/trak/tkhd, whose last 8 bytes give the size 64x48.
		java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(124);
		mp4.putInt(16).put("ftypisom".getBytes()).putInt(0).putInt(108).put("moov".getBytes()).putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes());
		mp4.putInt(116, 64 << 16).putInt(120, 48 << 16);
		Files.write(file.toPath(), mp4.array());
		ToolVideoCaptureActivity video = openVideo(file);
		click(videoButton(video, 2));
		View crop = dialog();
		assertEquals(new Rect(0, 0, 64, 48), find(crop, AlphaAdjustPanel.class).getRect());
		dragCropEdge(crop, 24);
		int shown = ShadowDialog.getShownDialogs().size();
		tap(crop, LocaleManager.getString(video, 351));
		// The save dialog follows the progress dialog once the capture's transparency is checked.
		for (int i = 0; i < 100 && ShadowDialog.getShownDialogs().size() < shown + 2; i++) waitFor(new File("/"));
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		assertEquals(40, video.orientationCallback.getBitmap().getWidth());
		assertEquals(48, video.orientationCallback.getBitmap().getHeight());
		assertTrue(video.orientationCallback.getImageInfo().getUri().toString().startsWith("capture://video/clip"));
	}

	@Test
	public void t13_enteredAddressLoadsWithScheme() {
		ToolWebCaptureActivity web = Robolectric.buildActivity(ToolWebCaptureActivity.class, openFromGrid(289)).setup().get();
		EditText address = find(web.getWindow().getDecorView(), EditText.class);
		address.setText("example.com");
		address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
		assertEquals("https://example.com", shadowOf(find(web.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
		assertEquals("https://example.com", address.getText().toString());
	}

	@Test
	public void t14_webCaptureIsCroppedToTheChosenRect() throws Exception {
		ToolWebCaptureActivity web = Robolectric.buildActivity(ToolWebCaptureActivity.class, openFromGrid(289)).setup().get();
		ViewGroup toolbar = find(web.getWindow().getDecorView(), ToolWebCaptureActivity.WebToolbar.class);
		click(toolbar.getChildAt(toolbar.getChildCount() - 1)); // Save
		for (int i = 0; i < 20 && find(dialog(), AlphaAdjustPanel.class) == null; i++) waitFor(new File("/"));
		View crop = dialog();
		Rect page = find(crop, AlphaAdjustPanel.class).getRect();
		dragCropEdge(crop, 10);
		tap(crop, LocaleManager.getString(web, 351));
		// the save dialog follows once the capture's transparency is checked
		for (int i = 0; i < 100 && (front() == null || find(front(), LocaleManager.getString(web, 352)) == null); i++) waitFor(new File("/"));
		assertEquals(page.width() - 10, web.helperListener.getBitmap().getWidth());
		assertEquals(page.height(), web.helperListener.getBitmap().getHeight());
		assertTrue(web.helperListener.getImageInfo().getUri().toString().startsWith("capture://web/web"));
	}

	// PDF capture with a PDF of these objects picked through its open button, the first page shown.
	private static ToolPdfCaptureActivity openPdf(String objects) throws Exception {
		ToolPdfCaptureActivity pdf = Robolectric.buildActivity(ToolPdfCaptureActivity.class, openFromGrid(296)).setup().get();
		File file = new File(pdf.getCacheDir(), "doc.pdf");
		Files.write(file.toPath(), ("%PDF-1.4\n" + objects + "%%EOF\n").getBytes("ISO-8859-1"));
		click(barButton(pdf, 0));
		choose(pdf, file);
		waitForPage(pdf, true);
		return pdf;
	}

	@Test
	public void t17_pdfCaptureIsSharedUnderThePdfsName() throws Exception {
		ToolPdfCaptureActivity pdf = openPdf("1 0 obj << /Type /Page /MediaBox [0 0 200 100] >> endobj\n");
		android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = "test.share";
		app.activityInfo.name = "test.share.Send";
		shadowOf(pdf.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
		press(barButton(pdf, 4));
		pressButton(cook.myphoto.editor.R.id.button1);
		for (int i = 0; i < 20 && find(dialog(), LocaleManager.getString(pdf, 353)) == null; i++) waitFor(new File("/"));
		tap(dialog(), LocaleManager.getString(pdf, 353));
		assertEquals("doc_1", find(dialog(), EditText.class).getText().toString());
		find(dialog(), android.widget.GridView.class).performItemClick(null, 0, 0);
		for (int i = 0; i < 20 && shadowOf(pdf).peekNextStartedActivity() == null; i++) waitFor(new File("/"));
		Intent sent = shadowOf(pdf).getNextStartedActivity();
		assertEquals("test.share.Send", sent.getComponent().getClassName());
		assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/doc_1.jpg"));
	}

	// Waits until the PDF capture shows a page of this orientation.
	private static void waitForPage(ToolPdfCaptureActivity pdf, boolean landscape) throws Exception {
		for (int i = 0; i < 100 && (pdf.pageBitmap.getBitmap() == null || pdf.pageBitmap.getBitmap().getWidth() > pdf.pageBitmap.getBitmap().getHeight() != landscape); i++) waitFor(new File("/"));
	}

	@Test
	public void t15_pickedPdfShowsEachPageAtItsSize() throws Exception {
		ToolPdfCaptureActivity pdf = openPdf("1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
				+ "2 0 obj << /Type /Page /Parent 1 0 R /MediaBox [0 0 200 100] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 1 0 R /MediaBox [0 0 100 300] >> endobj\n");
		assertEquals(2 * pdf.pageBitmap.getBitmap().getHeight(), pdf.pageBitmap.getBitmap().getWidth());
		click(barButton(pdf, 3));
		waitForPage(pdf, false);
		assertEquals(3 * pdf.pageBitmap.getBitmap().getWidth(), pdf.pageBitmap.getBitmap().getHeight());
		// "+" asks for the page to go to
		click(barButton(pdf, 2));
		assertTrue(find(dialog(), "Go to page") != null);
		find(dialog(), android.widget.NumberPicker.class).setValue(1);
		tap(dialog(), LocaleManager.getString(pdf, 47));
		waitForPage(pdf, true);
		assertEquals(0, pdf.currentPage);
	}

	@Test
	public void t16_pdfPageIsCroppedForSaving() throws Exception {
		ToolPdfCaptureActivity pdf = openPdf("1 0 obj << /Type /Page /MediaBox [0 0 200 100] >> endobj\n");
		int width = pdf.pageBitmap.getBitmap().getWidth(), height = pdf.pageBitmap.getBitmap().getHeight();
		press(barButton(pdf, 4));
		dragCropEdge(dialog(), width / 2);
		tap(dialog(), LocaleManager.getString(pdf, 351));
		for (int i = 0; i < 100 && (front() == null || find(front(), LocaleManager.getString(pdf, 352)) == null); i++) waitFor(new File("/"));
		assertEquals(width - width / 2, pdf.cropBitmap.getWidth());
		assertEquals(height, pdf.cropBitmap.getHeight());
		assertTrue(pdf.menuListener.getImageInfo().getUri().toString().endsWith("/doc_1.jpg"));
	}

	// The crop puzzle with a 90x60 photo picked through its photos button.
	private static ToolCropPuzzleActivity openPuzzle() throws Exception {
		ToolCropPuzzleActivity puzzle = Robolectric.buildActivity(ToolCropPuzzleActivity.class, openFromGrid(269)).setup().get();
		click(barButton(puzzle, 0));
		choose(puzzle, imageFile("photo.png", 90, 60, Color.BLUE));
		for (int i = 0; i < 20 && !puzzleSave(puzzle).isEnabled(); i++) waitFor(new File("/"));
		return puzzle;
	}

	private static View puzzleSave(ToolCropPuzzleActivity puzzle) {
		return barButton(puzzle, bar(puzzle.getWindow().getDecorView()).getChildCount() - 1);
	}

	@Test
	public void t18_pickedPhotoIsLoadedForSplitting() throws Exception {
		ToolCropPuzzleActivity puzzle = openPuzzle();
		assertTrue(puzzleSave(puzzle).isEnabled());
		puzzle.onBackPressed(); // the back key asks before the photo is dropped
		assertTrue(!puzzle.isFinishing());
		tap(dialog(), LocaleManager.getString(puzzle, 330));
		assertTrue(puzzle.isFinishing());
	}

	@Test
	public void t19_gridSettingsChangeTheMode() throws Exception {
		ToolCropPuzzleActivity puzzle = Robolectric.buildActivity(ToolCropPuzzleActivity.class, openFromGrid(269)).setup().get();
		View mode = find(puzzle.getWindow().getDecorView(), "3 : 3");
		click(mode);
		EditText cols = dialog().findViewById(cook.myphoto.editor.R.id.col);
		assertEquals(cols.length(), cols.getSelectionStart());
		cols.setText("2");
		((EditText) dialog().findViewById(cook.myphoto.editor.R.id.row)).setText("0");
		pressButton(cook.myphoto.editor.R.id.button1);
		assertEquals("2 : 1", ((TextView) mode).getText().toString());
	}

	@Test
	public void t20_puzzleWritesOneTilePerCellNamedAfterThePhoto() throws Exception {
		ToolCropPuzzleActivity puzzle = openPuzzle();
		click(puzzleSave(puzzle));
		tap(dialog(), LocaleManager.getString(puzzle, 351));
		File dir = new File(app.security.FileUtil.getPublicDirectory("output"));
		waitFor(new File(dir, "photo_9.jpg"));
		String[] tiles = dir.list();
		java.util.Arrays.sort(tiles);
		assertEquals("[photo_1.jpg, photo_2.jpg, photo_3.jpg, photo_4.jpg, photo_5.jpg, photo_6.jpg, photo_7.jpg, photo_8.jpg, photo_9.jpg]", java.util.Arrays.toString(tiles));
		assertEquals(30, android.graphics.BitmapFactory.decodeFile(new File(dir, "photo_1.jpg").getPath()).getWidth());
	}

	// Batch > Actions > the operation's row: its dialog must stay open.
	private static View batchTask(BatchActivity batch, int row) {
		pick(find(batch.getWindow().getDecorView(), LocaleManager.getString(batch, 246)), row);
		View dialog = dialog();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return dialog;
	}

	// The operation's own view i in its dialog (below the status line).
	private static View row(View dialog, int i) {
		return ((ViewGroup) find(dialog, android.widget.ScrollView.class).getChildAt(0)).getChildAt(i + 1);
	}

	// PNG for a .png name, Start, the confirmation; waits for the run, checks each image's report line (OK)
	// and returns this output file.
	private static File start(View dialog, String name) throws Exception {
		if (name.endsWith(".png")) pick(find(dialog, "JPEG"), 1);
		click(dialog.findViewById(cook.myphoto.editor.R.id.button1));
		pressButton(cook.myphoto.editor.R.id.button1);
		View log = dialog();
		for (int i = 0; i < 600 && !log.findViewById(cook.myphoto.editor.R.id.button1).isEnabled(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		String report = ((TextView) find(find(log, android.widget.ScrollView.class), TextView.class)).getText().toString();
		assertEquals(report, 3, count(report.getBytes(), ": OK\n"));
		return new File(app.security.FileUtil.getDefaultDirectory("output"), name);
	}

	private static Bitmap png(View dialog) throws Exception {
		return android.graphics.BitmapFactory.decodeFile(start(dialog, "img2.png").getPath());
	}

	// Stores a preset under key as the editor does.
	private static void store(String key, String name, String value) {
		SettingsStore.CurveSettings preset = new SettingsStore.CurveSettings();
		preset.name = "p";
		preset.putString(name, value);
		SettingsStore.getInstance().insert(key, preset);
	}

	// Clicks a button that opens a list dialog and picks the row.
	private static void pick(View button, int row) {
		click(button);
		ListView list = find(dialog(), ListView.class);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void ba01_eachImageIsReportedAndWritten() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		File out = start(batchTask(batch, 0), "img2.jpg");
		assertEquals(3, out.getParentFile().list().length);
	}

	@Test
	public void ba02_formatConversionWritesTheChosenFormat() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210, ".jpg");
		byte[] data = Files.readAllBytes(start(batchTask(batch, 0), "img2.png").toPath());
		assertEquals('P', data[1]);
		assertEquals(100, android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
	}

	@Test
	public void ba03_renameGivesEachFileThePatternName() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 1);
		find(dialog, EditText.class).setText("x_{#name#}_");
		click(find(dialog, "{#}")); // the token list: the serial number set there is the first one used
		find(dialog(), EditText.class).setText("5");
		ListView tokens = find(dialog(), ListView.class);
		tokens.performItemClick(null, tokens.getCount() - 1, 0);
		start(dialog, "");
		assertTrue(new File(batch.getCacheDir(), "x_img1_6.png").exists());
		assertTrue(!new File(batch.getCacheDir(), "img1.png").exists());
	}

	@Test
	public void ba04_colorPresetRecoloursEachImage() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 2);
		store("Color.Values", "saturation", "0");
		pick(row(dialog, 0), 0);
		assertTrue(Color.green(png(dialog).getPixel(50, 20)) > 0);
	}

	@Test
	public void ba05_curvesPresetIsApplied() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 3);
		store("Filter.Color.Curve.Values", "curve1", "0,0;1,1");
		pick(row(dialog, 0), 0);
		assertEquals(255, Color.green(png(dialog).getPixel(50, 20)));
	}

	@Test
	public void ba06_levelsPresetIsApplied() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 4);
		store("Filter.Color.Level.Values", "level0", "0,0.5,1,1,0");
		pick(row(dialog, 0), 0);
		assertEquals(95, Color.red(png(dialog).getPixel(50, 20)));
	}

	@Test
	public void ba07_effectTurnsEachImageGrey() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		int pixel = png(batchTask(batch, 5)).getPixel(50, 20);
		assertEquals(Color.red(pixel), Color.green(pixel));
	}

	@Test
	public void ba08_effect2PresetDarkensTheCorners() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 6);
		store("Filter.Effect2.Vignette", "Strength", "100");
		pick(row(dialog, 1), 0);
		assertTrue(Color.red(png(dialog).getPixel(0, 0)) < 160);
	}

	@Test
	public void ba09_frameDrawsTheBorder() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 7);
		store("Filter.Frame.Border", "Width", "5");
		pick(row(dialog, 1), 0);
		Bitmap out = png(dialog);
		assertEquals(Color.WHITE, out.getPixel(2, 2));
		assertEquals(160, Color.red(out.getPixel(50, 20)));
	}

	@Test
	public void ba10_correctionChosenFromTheList() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 8);
		pick(row(dialog, 0), 1);
		store("Filter.Correction.Brighten", "Amount", "100");
		pick(row(dialog, 1), 0);
		assertEquals(255, Color.red(png(dialog).getPixel(50, 20)));
	}

	@Test
	public void ba11_denoiseRunsTheChosenFilter() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 9);
		pick(row(dialog, 1), 1);
		assertEquals(160, Color.red(png(dialog).getPixel(50, 20)));
	}

	@Test
	public void ba12_imageOverlayIsDrawnOnEachImage() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 10);
		click(dialog.findViewById(2000));
		click(dialog.findViewById(2100));
		tap(shadowOf(batch.getApplication()).getLatestPopupWindow().getContentView(), LocaleManager.getString(batch, 205));
		choose(batch, imageFile("logo.png", 12, 9, Color.BLUE));
		Bitmap out = png(dialog);
		int blue = 0;
		for (int x = 0; x < out.getWidth(); x++) for (int y = 0; y < out.getHeight(); y++) if (out.getPixel(x, y) == Color.BLUE) blue++;
		assertTrue(blue > 0);
	}

	@Test
	public void ba12_textOverlayIsDrawnAtItsAnchor() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 10);
		click(dialog.findViewById(1100)); // the text dialog opens once the fonts are loaded
		for (int i = 0; i < 20 && ShadowDialog.getLatestDialog().findViewById(cook.myphoto.editor.R.id.text) == null; i++) waitFor(new File("/"));
		((EditText) dialog().findViewById(cook.myphoto.editor.R.id.text)).setText("WW");
		tap(dialog(), LocaleManager.getString(batch, 52));
		pick(((ViewGroup) row(dialog, 5)).getChildAt(1), 0); // the position: top left
		Bitmap out = png(dialog);
		int left = 0, right = 0;
		for (int x = 0; x < out.getWidth(); x++) for (int y = 0; y < out.getHeight(); y++) {
			if (out.getPixel(x, y) != Color.rgb(160, 0, 0)) if (x < 50) left++; else right++;
		}
		assertTrue(left + " " + right, left > 0 && right == 0);
	}

	// The shape button's style dialog: the oval, then this outline thickness, OK.
	private static void chooseOval(View dialog, int thickness) {
		click(dialog.findViewById(3100));
		View style = dialog();
		click(((ViewGroup) ((ViewGroup) find(style.findViewById(cook.myphoto.editor.R.id.layout_shape), ViewGroup.class).getChildAt(0)).getChildAt(0)).getChildAt(3));
		tap(style, LocaleManager.getString(style.getContext(), 152)); // the thickness label: back to 0 and shows - +
		for (int i = 0; i < thickness; i++) tap(style.findViewById(cook.myphoto.editor.R.id.stroke_thickness_layout), "+");
		tap(style, LocaleManager.getString(style.getContext(), 52));
	}

	@Test
	public void ba12_shapeOverlayKeepsItsRatio() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 10);
		click(dialog.findViewById(3000));
		((TextView) dialog.findViewById(3200)).setText("30");
		((TextView) dialog.findViewById(3300)).setText("30");
		chooseOval(dialog, 0); // width to height 1.2
		Bitmap out = png(dialog);
		int wide = 0, high = 0;
		for (int x = 0; x < out.getWidth(); x++) if (out.getPixel(x, 20) != Color.rgb(160, 0, 0)) wide++;
		for (int y = 0; y < out.getHeight(); y++) if (out.getPixel(50, y) != Color.rgb(160, 0, 0)) high++;
		assertTrue(wide + "x" + high, wide >= 29 && high <= 26); // 30x25, not a 30x30 circle
	}

	@Test
	public void ba12_shapeStyleShowsTheOutlineThickness() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 10);
		click(dialog.findViewById(3000));
		chooseOval(dialog, 7);
		click(dialog.findViewById(3100));
		ViewGroup row = dialog().findViewById(cook.myphoto.editor.R.id.stroke_thickness_layout);
		assertEquals(7, ((lib.ui.widget.LSlider) row.getChildAt(1)).getProgress());
	}

	@Test
	public void ba13_rotationTurnsEachImage() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		Bitmap out = png(batchTask(batch, 11));
		assertEquals(40, out.getWidth());
		assertEquals(100, out.getHeight());
	}

	@Test
	public void ba14_straightenShrinksToCoverTheOutput() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 12);
		find(dialog, EditText.class).setText("10");
		Bitmap out = png(dialog);
		assertEquals(71, out.getWidth());
		assertEquals(28, out.getHeight());
	}

	@Test
	public void ba15_cropKeepsTheCentredRatio() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 13);
		find(dialog, EditText.class).setText("2");
		Bitmap out = png(dialog);
		assertEquals(80, out.getWidth());
		assertEquals(40, out.getHeight());
	}

	@Test
	public void ba16_resizeScalesToTheSize() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		Bitmap out = png(batchTask(batch, 14));
		assertEquals(500, out.getWidth());
		assertEquals(200, out.getHeight());
	}

	@Test
	public void ba17_fitGivesTheFrameSize() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 15);
		find(dialog, EditText.class).setText("300");
		Bitmap out = png(dialog);
		assertEquals(300, out.getWidth());
		assertEquals(600, out.getHeight());
	}

	@Test
	public void ba18_jpegIsRewrittenWithoutReencoding() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210, ".jpg");
		byte[] data = Files.readAllBytes(start(batchTask(batch, 16), "img2.jpg").toPath());
		assertEquals(0xd8, data[1] & 0xff);
		assertEquals(100, android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
	}

	@Test
	public void ba19_exifDateIsSet() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210, ".jpg");
		View dialog = batchTask(batch, 17);
		click(dialog.findViewById(2000));
		((TextView) dialog.findViewById(2100)).setText("2020:01:02");
		((TextView) dialog.findViewById(2200)).setText("03:04:05");
		File out = start(dialog, "img2.jpg");
		// EXIF and XMP each hold DateTimeOriginal and DateTimeDigitized; DateTime is left out.
		assertEquals(4, count(Files.readAllBytes(out.toPath()), "2020:01:02 03:04:05"));
	}

	@Test
	public void ba20_shareSendsTheListedImages() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		pick(find(batch.getWindow().getDecorView(), LocaleManager.getString(batch, 246)), 18);
		Intent sent = shadowOf(batch).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals(3, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void ba21_chainRunsTheAddedStep() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 19);
		ViewGroup options = (ViewGroup) row(dialog, 0);
		pick(options.getChildAt(options.getChildCount() - 1), 9);
		pressButton(cook.myphoto.editor.R.id.button1);
		shadowOf(Looper.getMainLooper()).idle(); // the step is added once the dialog has closed
		assertEquals(1, SettingsStore.getInstance().getCurves("Batch.TaskHistory.Rotation").size()); // the step's settings are kept
		Bitmap out = png(dialog);
		assertEquals(40, out.getWidth());
		assertEquals(100, out.getHeight());
	}
}
