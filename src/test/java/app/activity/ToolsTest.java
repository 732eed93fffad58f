package app.activity;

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

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	// Clicks the view showing this text, or its nearest clickable parent.
	private static void click(View root, String text) {
		View view = find(root, text);
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
	}

	// Home -> tools cell -> tool grid -> the cell with this title; returns the started intent.
	private static Intent openFromGrid(int titleId) {
		Activity main = Start.launch();
		click(main.getWindow().getDecorView(), LocaleManager.getString(main, 211));
		Activity tools = Robolectric.buildActivity(ToolActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		click(tools.getWindow().getDecorView(), LocaleManager.getString(tools, titleId));
		return shadowOf(tools).getNextStartedActivity();
	}

	// Home -> the batch cell; returns the started intent.
	private static Intent openBatch() {
		Activity main = Start.launch();
		click(main.getWindow().getDecorView(), LocaleManager.getString(main, 210));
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

	private static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static View dialogView() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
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

	// The n-th button of the screen's bottom bar, the row of image buttons (on the list tools: photos, files, remove,
	// select, then the tool's own).
	private static View barButton(Activity screen, int n) {
		return bar(screen.getWindow().getDecorView()).getChildAt(n);
	}

	private static ViewGroup bar(View view) {
		if (!(view instanceof ViewGroup)) return null;
		ViewGroup group = (ViewGroup) view;
		int buttons = 0;
		for (int i = 0; i < group.getChildCount(); i++) if (group.getChildAt(i) instanceof android.widget.ImageButton) buttons++;
		for (int i = 0; buttons < 3 && i < group.getChildCount(); i++) {
			ViewGroup found = bar(group.getChildAt(i));
			if (found != null) return found;
		}
		return buttons < 3 ? null : group;
	}

	// Hands the started picker this file, as a user choosing it would, past the storage note when shown.
	private static Intent choose(Activity screen, File file) {
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog note = ShadowDialog.getLatestDialog();
		if (note != null && note.isShowing() && find(dialogView(), LocaleManager.getString(screen, 60)) != null) {
			click(dialogView(), LocaleManager.getString(screen, 60));
		}
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return picker;
	}

	@Test
	public void t01_toolGridStartsEachTool() {
		assertEquals(ToolZipActivity.class.getName(), openFromGrid(271).getComponent().getClassName());
		assertEquals(ToolCropPuzzleActivity.class.getName(), openFromGrid(269).getComponent().getClassName());
	}

	@Test
	public void t02_sharedPhotosFillTheList() throws Exception {
		ToolZipActivity zip = withImages(ToolZipActivity.class, 271);
		assertEquals(3, zip.lockOrientationForSmallScreen());
		assertEquals("img0.png", zip.showPermissionSettingsDialog().get(0).path);
	}

	@Test
	public void t03_gifDelayIsRoundedAndSetOnEveryFrame() throws Exception {
		ToolGifActivity gif = withImages(ToolGifActivity.class, 290);
		gif.showFrameDelayDialog();
		first(dialogView(), EditText.class).setText("1234");
		View apply = find(dialogView(), LocaleManager.getString(gif, 292));
		apply.performClick();
		for (MediaItem item : gif.showPermissionSettingsDialog()) assertEquals(1230, item.data);
	}

	@Test
	public void t04_gifHasOneFramePerImage() throws Exception {
		ToolGifActivity gif = withImages(ToolGifActivity.class, 290);
		gif.startEncoding(50, 40, 0, 0, 500, "fill");
		File out = new File(gif.getExternalCacheDir(), "gif/animation.gif");
		waitFor(out);
		byte[] data = Files.readAllBytes(out.toPath());
		assertEquals(3, count(data, "\u0021\u00f9\u0004"));
		assertEquals(50, (data[6] & 0xff) | (data[7] & 0xff) << 8);
	}

	@Test
	public void t05_gifSaveCopiesTheFileByteForByte() throws Exception {
		ToolGifActivity gif = withImages(ToolGifActivity.class, 290);
		File src = new File(gif.getCacheDir(), "a.gif");
		Files.write(src.toPath(), new byte[] { 'G', 'I', 'F', '8', '9', 'a', 1, 2, 3 });
		File dest = new File(gif.getCacheDir(), "saved/b.gif");
		gif.saveToPath(src.getPath(), dest.getPath(), new lib.ui.widget.DialogBuilder(gif));
		waitFor(dest);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dest.toPath())));
	}

	@Test
	public void t06_gifShareSendsAGif() throws Exception {
		ToolGifActivity gif = withImages(ToolGifActivity.class, 290);
		File src = new File(gif.getCacheDir(), "a.gif");
		Files.write(src.toPath(), new byte[] { 'G', 'I', 'F' });
		gif.openGifViewer(src.getPath(), "animation.gif");
		Intent sent = shadowOf(gif).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/gif", sent.getType());
	}

	@Test
	public void t07_pdfOptionsLabelAndTurnTheCheckedPagesAndSort() throws Exception {
		ToolPdfActivity pdf = withImages(ToolPdfActivity.class, 277);
		android.widget.GridView grid = first(pdf.getWindow().getDecorView(), android.widget.GridView.class);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		barButton(pdf, 4).performClick();
		click(dialogView(), LocaleManager.getString(pdf, 285));
		first(dialogView(), EditText.class).setText("Part");
		click(dialogView(), LocaleManager.getString(pdf, 47));
		barButton(pdf, 4).performClick();
		click(dialogView(), LocaleManager.getString(pdf, 644) + " (1)");
		ListView list = first(dialogView(), ListView.class);
		list.performItemClick(list.getChildAt(2), 2, 2);
		barButton(pdf, 4).performClick();
		click(dialogView(), LocaleManager.getString(pdf, 232));
		list = first(dialogView(), ListView.class);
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
		barButton(pdf, 4).performClick();
		click(dialogView(), LocaleManager.getString(pdf, 281));
		first(dialogView(), EditText.class).setText("Trip");
		click(dialogView(), LocaleManager.getString(pdf, 47));
		barButton(pdf, 5).performClick();
		click(dialogView(), LocaleManager.getString(pdf, 351));
		File out = new File(pdf.getCacheDir(), "trip.pdf");
		assertEquals("a.pdf", choose(pdf, out).getStringExtra(Intent.EXTRA_TITLE));
		waitFor(out);
		byte[] data = Files.readAllBytes(out.toPath());
		assertEquals(3, count(data, "/Type/Page/"));
		// the bookmark "Trip", in UTF-16 with a byte order mark, holds the three pages
		assertEquals(1, count(data, "/Title <FEFF0054007200690070>/Parent"));
		assertEquals(1, count(data, "/Type/Outlines/First"));
		click(dialogView(), LocaleManager.getString(pdf, 75));
		assertEquals("application/pdf", shadowOf(pdf).getNextStartedActivity().getType());
	}

	@Test
	public void t09_zipHoldsTheListedFilesAndTheCommentInItsCharset() throws Exception {
		ToolZipActivity zip = withImages(ToolZipActivity.class, 271);
		barButton(zip, 4).performClick();
		View options = dialogView();
		click(options, "UTF-8");
		ListView list = first(dialogView(), ListView.class);
		list.performItemClick(list.getChildAt(2), 2, 2);
		first(options, EditText.class).setText("\u5199\u771f");
		click(options, LocaleManager.getString(zip, 351));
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
		File out = new File(zip.getCacheDir(), "a.zip");
		Files.write(out.toPath(), new byte[] { 'P', 'K' });
		new ZipChooserListener(zip, Uri.fromFile(out)).onButtonClick(new lib.ui.widget.DialogBuilder(zip), 1);
		assertEquals("application/zip", shadowOf(zip).getNextStartedActivity().getType());
	}

	@Test
	public void t11_pickedVideoPlays() throws Exception {
		ToolVideoCaptureActivity video = Robolectric.buildActivity(ToolVideoCaptureActivity.class, openFromGrid(294)).setup().get();
		Uri clip = Uri.fromFile(new File(video.getCacheDir(), "clip.mp4"));
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video, clip), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65000, 0));
		lib.ui.widget.VideoPlayer player = first(video.getWindow().getDecorView(), lib.ui.widget.VideoPlayer.class);
		// The system hands the player its surface once the view is shown.
		player.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 100, 100);
		video.onActivityResult(5030, Activity.RESULT_OK, new Intent().setData(clip));
		waitFor(new File("/"));
		assertTrue(player.isPlaying());
		assertTrue(find(video.getWindow().getDecorView(), "01:05") != null);
	}

	@Test
	public void t12_frameIsCapturedAtTheVideoSize() throws Exception {
		ToolVideoCaptureActivity video = Robolectric.buildActivity(ToolVideoCaptureActivity.class, openFromGrid(294)).setup().get();
		File file = new File(video.getCacheDir(), "clip.mp4");
		// An MP4 holding only ftyp and moov/trak/tkhd, whose last 8 bytes give the size 64x48.
		java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(124);
		mp4.putInt(16).put("ftypisom".getBytes()).putInt(0).putInt(108).put("moov".getBytes()).putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes());
		mp4.putInt(116, 64 << 16).putInt(120, 48 << 16);
		Files.write(file.toPath(), mp4.array());
		Uri clip = Uri.fromFile(file);
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video, clip), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65000, 0));
		lib.ui.widget.VideoPlayer player = first(video.getWindow().getDecorView(), lib.ui.widget.VideoPlayer.class);
		player.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 100, 100);
		video.onActivityResult(5030, Activity.RESULT_OK, new Intent().setData(clip));
		waitFor(new File("/"));
		new VideoCaptureClickListener2(video).onClick(null);
		AlphaAdjustPanel crop = first(dialogView(), AlphaAdjustPanel.class);
		assertEquals(new Rect(0, 0, 64, 48), crop.getRect());
		crop.setRect(new Rect(0, 0, 40, 30));
		int shown = ShadowDialog.getShownDialogs().size();
		click(dialogView(), LocaleManager.getString(video, 351));
		// The save dialog follows the progress dialog once the capture's transparency is checked.
		for (int i = 0; i < 100 && ShadowDialog.getShownDialogs().size() < shown + 2; i++) waitFor(new File("/"));
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		assertEquals(40, video.orientationCallback.getBitmap().getWidth());
		assertEquals(30, video.orientationCallback.getBitmap().getHeight());
		assertTrue(video.orientationCallback.getImageInfo().getUri().toString().startsWith("capture://video/clip"));
	}

	@Test
	public void t13_enteredAddressLoadsWithScheme() {
		ToolWebCaptureActivity web = Robolectric.buildActivity(ToolWebCaptureActivity.class, openFromGrid(289)).setup().get();
		web.urlEdit.setText("example.com");
		web.loadEnteredUrl();
		assertEquals("https://example.com", shadowOf(web.webView).getLastLoadedUrl());
	}

	// Web capture of a 100x80 page, cropped to (10,10)-(60,50) in the crop dialog.
	private static ToolWebCaptureActivity webCapture() {
		ToolWebCaptureActivity web = Robolectric.buildActivity(ToolWebCaptureActivity.class, openFromGrid(289)).setup().get();
		web.bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		web.bitmap.eraseColor(Color.GREEN);
		web.showCropDialog(new Rect(10, 10, 60, 50));
		dialogView().findViewById(cook.myphoto.editor.R.id.button1).performClick();
		return web;
	}

	@Test
	public void t14_webCaptureIsCroppedToTheChosenRect() {
		ToolWebCaptureActivity web = webCapture();
		assertEquals(50, web.bitmap.getWidth());
		assertTrue(web.helperListener.getImageInfo().getUri().toString().startsWith("capture://web/web"));
	}

	@Test
	public void t17_pdfCaptureIsSharedUnderThePdfsName() throws Exception {
		ToolPdfCaptureActivity pdf = Robolectric.buildActivity(ToolPdfCaptureActivity.class, openFromGrid(296)).setup().get();
		File file = new File(pdf.getCacheDir(), "doc.pdf");
		Files.write(file.toPath(), "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 200 100] >> endobj\n%%EOF\n".getBytes("ISO-8859-1"));
		android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
		app.activityInfo = new android.content.pm.ActivityInfo();
		app.activityInfo.packageName = "test.share";
		app.activityInfo.name = "test.share.Send";
		shadowOf(pdf.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
		barButton(pdf, 0).performClick();
		choose(pdf, file);
		waitForPage(pdf, true);
		barButton(pdf, 4).performClick();
		dialogView().findViewById(cook.myphoto.editor.R.id.button1).performClick();
		for (int i = 0; i < 20 && find(dialogView(), LocaleManager.getString(pdf, 353)) == null; i++) waitFor(new File("/"));
		click(dialogView(), LocaleManager.getString(pdf, 353));
		assertEquals("doc_1", first(dialogView(), EditText.class).getText().toString());
		first(dialogView(), android.widget.GridView.class).performItemClick(null, 0, 0);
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
		ToolPdfCaptureActivity pdf = Robolectric.buildActivity(ToolPdfCaptureActivity.class, openFromGrid(296)).setup().get();
		File file = new File(pdf.getCacheDir(), "doc.pdf");
		Files.write(file.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
				+ "2 0 obj << /Type /Page /Parent 1 0 R /MediaBox [0 0 200 100] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 1 0 R /MediaBox [0 0 100 300] >> endobj\n%%EOF\n").getBytes("ISO-8859-1"));
		barButton(pdf, 0).performClick();
		choose(pdf, file);
		waitForPage(pdf, true);
		assertEquals(2 * pdf.pageBitmap.getBitmap().getHeight(), pdf.pageBitmap.getBitmap().getWidth());
		barButton(pdf, 3).performClick();
		waitForPage(pdf, false);
		assertEquals(3 * pdf.pageBitmap.getBitmap().getWidth(), pdf.pageBitmap.getBitmap().getHeight());
		// "+" asks for the page to go to
		barButton(pdf, 2).performClick();
		assertTrue(find(dialogView(), "Go to page") != null);
		first(dialogView(), android.widget.NumberPicker.class).setValue(1);
		click(dialogView(), LocaleManager.getString(pdf, 47));
		waitForPage(pdf, true);
		assertEquals(0, pdf.currentPage);
	}

	@Test
	public void t16_pdfPageIsCroppedForSaving() {
		ToolPdfCaptureActivity pdf = Robolectric.buildActivity(ToolPdfCaptureActivity.class, openFromGrid(296)).setup().get();
		pdf.pageBitmap.setBitmap(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
		AlphaAdjustPanel panel = new AlphaAdjustPanel(pdf, "Tools.PdfCapture", "Tools.PdfCapture.Crop");
		panel.setBitmap(pdf.pageBitmap.getBitmap());
		panel.setRect(new Rect(0, 0, 60, 40));
		new PdfCaptureSaveListener(pdf, panel).onButtonClick(new lib.ui.widget.DialogBuilder(pdf), 0);
		assertEquals(60, pdf.cropBitmap.getWidth());
		assertEquals(40, pdf.cropBitmap.getHeight());
	}

	@Test
	public void t18_pickedPhotoIsLoadedForSplitting() throws Exception {
		ToolCropPuzzleActivity puzzle = Robolectric.buildActivity(ToolCropPuzzleActivity.class, openFromGrid(269)).setup().get();
		puzzle.onActivityResult(5000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile("photo.png", 90, 60, Color.BLUE))));
		waitFor(new File("/"));
		puzzle.onBackPressed();
		assertTrue(!puzzle.isFinishing());
	}

	@Test
	public void t19_gridSettingsChangeTheMode() throws Exception {
		ToolCropPuzzleActivity puzzle = Robolectric.buildActivity(ToolCropPuzzleActivity.class, openFromGrid(269)).setup().get();
		View mode = find(puzzle.getWindow().getDecorView(), "3 : 3");
		mode.performClick();
		EditText cols = dialogView().findViewById(cook.myphoto.editor.R.id.col);
		assertEquals(cols.length(), cols.getSelectionStart());
		cols.setText("2");
		((EditText) dialogView().findViewById(cook.myphoto.editor.R.id.row)).setText("0");
		dialogView().findViewById(cook.myphoto.editor.R.id.button1).performClick();
		assertEquals("2 : 1", ((TextView) mode).getText().toString());
	}

	@Test
	public void t20_puzzleWritesOneTilePerCellNamedAfterThePhoto() throws Exception {
		ToolCropPuzzleActivity puzzle = Robolectric.buildActivity(ToolCropPuzzleActivity.class, openFromGrid(269)).setup().get();
		barButton(puzzle, 0).performClick();
		choose(puzzle, imageFile("photo.png", 90, 60, Color.BLUE));
		waitFor(new File("/"));
		View save = barButton(puzzle, bar(puzzle.getWindow().getDecorView()).getChildCount() - 1);
		assertTrue(save.isEnabled());
		save.performClick();
		click(dialogView(), LocaleManager.getString(puzzle, 351));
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
		View dialog = dialogView();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return dialog;
	}

	// The operation's own view i in its dialog (below the status line).
	private static View row(View dialog, int i) {
		return ((ViewGroup) first(dialog, android.widget.ScrollView.class).getChildAt(0)).getChildAt(i + 1);
	}

	// PNG for a .png name, Start, the confirmation; waits for the run, checks each image's report line (OK)
	// and returns this output file.
	private static File start(View dialog, String name) throws Exception {
		if (name.endsWith(".png")) pick(find(dialog, "JPEG"), 1);
		dialog.findViewById(cook.myphoto.editor.R.id.button1).performClick();
		dialogView().findViewById(cook.myphoto.editor.R.id.button1).performClick();
		View log = dialogView();
		for (int i = 0; i < 600 && !log.findViewById(cook.myphoto.editor.R.id.button1).isEnabled(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		String report = ((TextView) first(first(log, android.widget.ScrollView.class), TextView.class)).getText().toString();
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
		button.performClick();
		ListView list = first(dialogView(), ListView.class);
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
		first(dialog, EditText.class).setText("x_{#name#}_");
		find(dialog, "{#}").performClick(); // the token list: the serial number set there is the first one used
		first(dialogView(), EditText.class).setText("5");
		ListView tokens = first(dialogView(), ListView.class);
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
		dialog.findViewById(2000).performClick();
		dialog.findViewById(2100).performClick();
		click(shadowOf(batch.getApplication()).getLatestPopupWindow().getContentView(), LocaleManager.getString(batch, 205));
		Intent picker = shadowOf(batch).getNextStartedActivityForResult().intent;
		shadowOf(batch).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile("logo.png", 12, 9, Color.BLUE))));
		Bitmap out = png(dialog);
		int blue = 0;
		for (int x = 0; x < out.getWidth(); x++) for (int y = 0; y < out.getHeight(); y++) if (out.getPixel(x, y) == Color.BLUE) blue++;
		assertTrue(blue > 0);
	}

	@Test
	public void ba12_textOverlayIsDrawnAtItsAnchor() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 10);
		ObjectLayer task = (ObjectLayer) batch.pickerHelper.getContainer();
		task.textRenderer = new app.shape.TextElement(batch);
		task.textRenderer.setText("WW", null, 0, false);
		task.position.setAlignment(1, 1);
		Bitmap out = png(dialog);
		int drawn = 0;
		for (int x = 50; x < out.getWidth(); x++) for (int y = 20; y < out.getHeight(); y++) if (out.getPixel(x, y) != Color.rgb(160, 0, 0)) drawn++;
		assertTrue(drawn > 0);
	}

	@Test
	public void ba12_shapeOverlayKeepsItsRatio() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 10);
		dialog.findViewById(3000).performClick();
		((TextView) dialog.findViewById(3200)).setText("30");
		((TextView) dialog.findViewById(3300)).setText("30");
		((ObjectLayer) batch.pickerHelper.getContainer()).shapeRenderer = new app.shape.OvalShape(batch); // width to height 1.2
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
		ObjectLayer task = (ObjectLayer) batch.pickerHelper.getContainer();
		task.shapeRenderer = new app.shape.OvalShape(batch);
		task.shapeRenderer.setStrokeThickness(7);
		dialog.findViewById(3100).performClick();
		ViewGroup row = dialogView().findViewById(cook.myphoto.editor.R.id.stroke_thickness_layout);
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
		first(dialog, EditText.class).setText("10");
		Bitmap out = png(dialog);
		assertEquals(71, out.getWidth());
		assertEquals(28, out.getHeight());
	}

	@Test
	public void ba15_cropKeepsTheCentredRatio() throws Exception {
		BatchActivity batch = withImages(BatchActivity.class, 210);
		View dialog = batchTask(batch, 13);
		first(dialog, EditText.class).setText("2");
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
		first(dialog, EditText.class).setText("300");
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
		dialog.findViewById(2000).performClick();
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
		dialogView().findViewById(cook.myphoto.editor.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the step is added once the dialog has closed
		assertEquals(1, SettingsStore.getInstance().getCurves("Batch.TaskHistory.Rotation").size()); // the step's settings are kept
		Bitmap out = png(dialog);
		assertEquals(40, out.getWidth());
		assertEquals(100, out.getHeight());
	}
}
