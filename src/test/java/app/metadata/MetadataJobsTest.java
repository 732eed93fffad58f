/*
 * Runs the metadata features end to end under Robolectric. A test photo carrying EXIF orientation,
 * date and GPS is opened in PhotoViewActivity and driven through the info dialog, the save button,
 * the metadata mode popup and the Gallery save cell. The saved files are read back with Apache
 * Commons Imaging or BitmapFactory to check which metadata and pixels were written. Gallery saves
 * are pointed at a cache folder through SettingsStore, and each save is awaited by polling for its
 * toast, so the file is complete before it is read. One further test feeds the orientation reader
 * a stream that returns at most seven bytes per call.
 */
package app.metadata;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.jpeg.xmp.JpegXmpRewriter;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.Start;
import app.Taps;
import app.activity.PhotoViewActivity;
import app.language.LocaleManager;
import app.photo.info.HostView;
import cook.myphoto.editor.R;

/** Metadata jobs MD1-MD4, through the editor's info and save dialogs, on a photo with orientation, date taken and GPS, opened in the editor. */
@RunWith(RobolectricTestRunner.class)
public class MetadataJobsTest {

	/** A 32x24 JPEG, red in its left quarter, taken at 52.25 N, 13.5 E on 2021:05:06, stored turned (orientation 6). */
	private static File photo() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().setColor(java.awt.Color.RED);
		image.getGraphics().fillRect(0, 0, 8, 24);
		ImageIO.write(image, "jpeg", jpeg);
		TiffOutputSet exif = new TiffOutputSet();
		// Orientation 6 has a viewer turn the stored 32x24 image into a 24x32 one, which md4
		// checks.
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) 6);
		exif.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, "2021:05:06 07:08:09");
		exif.setGPSInDegrees(13.5, 52.25);
		// The photo lives in the app cache so the editor can open it from a file Uri; every call
		// overwrites the same file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			new ExifRewriter().updateExifMetadataLossless(jpeg.toByteArray(), out, exif);
		}
		return file;
	}

	/** The editor opened on the photo, as the home screen opens it, once the photo is shown. */
	private static PhotoViewActivity editor(File file) throws Exception {
		Start.launch();
		// The editor is built from an ACTION_VIEW intent carrying the file Uri, and setup takes it
		// through create, start and resume.
		PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		// The method returns only after the HostView holds a bitmap, so callers can press buttons
		// and read pixels straight away.
		waitFor(() -> view(activity).getBitmap() != null);
		return activity;
	}

	private static HostView view(PhotoViewActivity activity) {
		// The first HostView in the window's tree; the always-true test accepts any HostView.
		return find(activity.getWindow().getDecorView(), HostView.class, v -> true);
	}

	/**
	 * Searches depth first, checking the view itself before each child in order, and returns the
	 * first view of the given type that passes the test, or null. Because this method is named
	 * find, it shadows the statically imported find methods from Taps, which is why text lookups
	 * call Taps.find explicitly.
	 */
	private static <T> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
		if (type.isInstance(view) && test.test(type.cast(view))) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The save button; with a mode, the metadata row's mode chosen in its popup. */
	private static void save(PhotoViewActivity activity, int mode) throws Exception {
		// The save button is found by its tooltip matching string 351, so this lookup depends on
		// the active language.
		String label = LocaleManager.getString(activity, 351);
		press(find(activity.getWindow().getDecorView(), android.widget.ImageButton.class, b -> label.equals(String.valueOf(b.getTooltipText()))));
		if (mode > 0) {
			// The metadata row is the button whose label begins with string 88 followed by ": ".
			String row = LocaleManager.getString(activity, 88) + ": ";
			press(find(frontDialog(), Button.class, b -> b.getText().toString().startsWith(row)));
			// The mode argument doubles as the string id of the popup entry to press; 0 skips the
			// popup and leaves the mode that the settings hold.
			press(Taps.find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), LocaleManager.getString(activity, mode)));
		}
	}

	/** The save dialog's Gallery cell; the file it writes to the gallery folder. */
	private static File saveToGallery(String name) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
		// The location value is "1:" followed by the folder path, and the file name is fixed, so
		// the output path is known in advance.
		core.settings.SettingsStore.getInstance().putString("Home.Save.GalleryLocation", "1:" + dir.getPath());
		core.settings.SettingsStore.getInstance().putString("Home.Save.GalleryFilename", name);
		// The "Gallery" text sits inside the cell, so its parent is the view that gets pressed.
		press((View) Taps.find(frontDialog(), "Gallery").getParent());
		// Polls until the latest toast is string 369, and only then is the file read.
		waitFor(() -> LocaleManager.getString(RuntimeEnvironment.getApplication(), 369).equals(ShadowToast.getTextOfLatestToast()));
		// The returned path assumes that the save adds .jpg to the configured name.
		return new File(dir, name + ".jpg");
	}

	@Test
	public void md1_infoPageShowsMetadataAndOpensMap() throws Exception {
		PhotoViewActivity activity = editor(photo());
		press((View) field(field(activity, "loader"), "infoButton"));
		// GPS 52.25, 13.5 is shown in degrees, minutes and seconds: 0.25 × 60 gives 15 minutes and
		// 0.5 × 60 gives 30 minutes.
		assertNotNull(Taps.find(frontDialog(), "52\u00b015'0\"N 13\u00b030'0\"E"));
		assertNotNull(Taps.find(frontDialog(), "photo.jpg"));
		// The button labelled string 350 must start an ACTION_VIEW intent whose data ends in the
		// decimal position "query=52.25,13.5".
		press(find(frontDialog(), Button.class, b -> b.getText().toString().equals(LocaleManager.getString(activity, 350))));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString().endsWith("&query=52.25,13.5"));
	}

	@Test
	public void md2_removeAllSavesNoMetadata() throws Exception {
		// The settings start in preserve mode, so the popup choice 387 is what strips the
		// metadata.
		core.settings.SettingsStore.getInstance().putString("Home.Save.ExifMode", "preserve");
		PhotoViewActivity activity = editor(photo());
		save(activity, 387);
		File saved = saveToGallery("stripped");
		assertNull(Imaging.getMetadata(saved));
		// A height of 32 from the stored 32x24 image means the pixels were saved already turned,
		// since no orientation tag remains to turn them.
		assertEquals(32, Imaging.getImageSize(saved).height);
	}

	@Test
	public void md3_editedFieldsAreWrittenOnSave() throws Exception {
		PhotoViewActivity activity = editor(photo());
		save(activity, 386);
		String label = LocaleManager.getString(activity, 395);
		// The date field is found by its hint, string 395, and must open holding the loaded date.
		TextInputLayout date = find(frontDialog(), TextInputLayout.class, l -> label.equals(String.valueOf(l.getHint())));
		assertEquals("2021:05:06 07:08:09", date.getEditText().getText().toString());
		date.getEditText().setText("2022:01:02 03:04:05");
		// button1 closes the metadata dialog before the Gallery save, and the edited date must
		// come through.
		press(frontDialog().findViewById(R.id.button1));
		File saved = saveToGallery("edited");
		TiffImageMetadata exif = ((JpegImageMetadata) Imaging.getMetadata(saved)).getExif();
		assertEquals("2022:01:02 03:04:05", exif.getFieldValue(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL)[0]);
		// The GPS position, left untouched, must come through the save unchanged.
		assertEquals(52.25, exif.getGPS().getLatitudeAsDegreesNorth(), 1e-4);
	}

	@Test
	public void md3_xmpFieldsShownWhenItsGpsIsEmpty() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xmp.jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			// An XMP-only JPEG with an artist set, GPSLatitude and GPSLongitude present but blank,
			// and no EXIF block.
			new JpegXmpRewriter().updateXmpXml(jpeg.toByteArray(), out, "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
				+ "<rdf:Description rdf:about=\"\" xmlns:tiff=\"http://ns.adobe.com/tiff/1.0/\" xmlns:exif=\"http://ns.adobe.com/exif/1.0/\" tiff:Artist=\"Ann\" exif:GPSLatitude=\"\" exif:GPSLongitude=\"\"/>"
				+ "</rdf:RDF></x:xmpmeta>");
		}
		PhotoViewActivity activity = editor(file);
		save(activity, 386);
		String label = LocaleManager.getString(activity, 391);
		// The field hinted by string 391 must show the XMP artist, so blank XMP GPS values must
		// not stop the other XMP fields from being shown.
		assertEquals("Ann", find(frontDialog(), TextInputLayout.class, l -> label.equals(String.valueOf(l.getHint()))).getEditText().getText().toString());
	}

	@Test
	public void md4_exifOrientationTurnsThePhotoAndTheSaveKeepsIt() throws Exception {
		core.settings.SettingsStore.getInstance().putString("Home.Save.ExifMode", "preserve");
		PhotoViewActivity activity = editor(photo());
		Bitmap shown = view(activity).getBitmap();
		// A shown width of 24 from the 32x24 stored image means orientation 6 was applied on load.
		assertEquals(24, shown.getWidth());
		// turned a quarter clockwise: the red left quarter is on top
		assertTrue(Color.red(shown.getPixel(12, 2)) > 200 && Color.red(shown.getPixel(12, 29)) < 60);
		// Mode 0 keeps the preserve mode set above.
		save(activity, 0);
		File saved = saveToGallery("turned");
		Bitmap back = android.graphics.BitmapFactory.decodeFile(saved.getPath());
		// The save writes the turned pixels (height 32) and resets the orientation to 1, so no
		// viewer turns the image a second time.
		assertEquals(32, back.getHeight());
		assertTrue(Color.red(back.getPixel(12, 2)) > 200);
		assertEquals(1, ((Number) ((JpegImageMetadata) Imaging.getMetadata(saved)).getExif().getFieldValue(TiffTagConstants.TIFF_TAG_ORIENTATION)).intValue());
	}

	@Test
	public void md4_orientationReadFromAStreamThatGivesFewBytesAtATime() throws Exception {
		// as a content provider's pipe may: at most 7 bytes a read or a skip
		try (InputStream in = new FilterInputStream(new FileInputStream(photo())) {
			// Capping every read and skip at 7 bytes makes the reader loop until it has the bytes
			// it asked for, instead of relying on one call to return them all.
			@Override public int read(byte[] b, int off, int len) throws IOException { return super.read(b, off, Math.min(len, 7)); }
			@Override public long skip(long n) throws IOException { return super.skip(Math.min(n, 7)); }
		}) {
			assertEquals(6, ExifOrientationReader.readOrientation(in));
		}
	}
}
