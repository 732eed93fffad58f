package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.Start;
import app.activity.OptionViews;
import app.activity.PhotoViewActivity;
import app.language.LocaleManager;
import app.photo.info.HostView;
import cook.myphoto.editor.R;
import lib.image.bitmap.BitmapHelper;

/** Metadata jobs MD1, MD3 and MD4 on a photo with orientation, date taken and GPS, opened in the editor. */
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
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) 6);
		exif.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, "2021:05:06 07:08:09");
		exif.setGPSInDegrees(13.5, 52.25);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			new ExifRewriter().updateExifMetadataLossless(jpeg.toByteArray(), out, exif);
		}
		return file;
	}

	/** The editor opened on the photo, as the home screen opens it, once the photo is shown. */
	private static PhotoViewActivity editor(File file) throws Exception {
		Start.launch();
		PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
		for (int i = 0; i < 250 && view(activity).getBitmap() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return activity;
	}

	private static HostView view(PhotoViewActivity activity) {
		return find(activity.getWindow().getDecorView(), HostView.class, v -> true);
	}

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

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static View dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void md1_infoPageShowsMetadataAndOpensMap() throws Exception {
		PhotoViewActivity activity = editor(photo());
		((View) field(field(activity, "loader"), "infoButton")).performClick();
		View info = dialog();
		String gps = view(activity).getImageInfo().getMetadata().getGps().toDmsString();
		assertTrue(gps.contains("N") && gps.contains("E"));
		assertNotNull(find(info, TextView.class, t -> t.getText().toString().equals(gps)));
		assertNotNull(find(info, TextView.class, t -> t.getText().toString().equals("photo.jpg")));
		find(info, Button.class, b -> b.getText().toString().equals(LocaleManager.getString(activity, 350))).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString().endsWith("&query=52.25,13.5"));
	}

	@Test
	public void md3_editedFieldsAreWrittenOnSave() throws Exception {
		PhotoViewActivity activity = editor(photo());
		ImageMetadata metadata = view(activity).getImageInfo().getMetadata();
		OptionViews.ExportOptions options = new OptionViews.ExportOptions();
		View row = OptionViews.createOptionRow(activity, 1, false, metadata.getTags(), options);
		find(row, Button.class, b -> b.getText().toString().endsWith(LocaleManager.getString(activity, 385))).performClick();
		View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		find(popup, Button.class, b -> b.getText().toString().equals(LocaleManager.getString(activity, 386))).performClick();
		String label = LocaleManager.getString(activity, 395);
		TextInputLayout date = find(dialog(), TextInputLayout.class, l -> label.equals(String.valueOf(l.getHint())));
		assertEquals("2021:05:06 07:08:09", date.getEditText().getText().toString());
		date.getEditText().setText("2022:01:02 03:04:05");
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		File encoded = new File(activity.getCacheDir(), "encoded.jpg");
		view(activity).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(encoded));
		File saved = new File(activity.getCacheDir(), "saved.jpg");
		assertEquals(1, metadata.save(activity, null, encoded.getPath(), saved.getPath(), options.metadataMode, 0, null, false));
		assertEquals("2022:01:02 03:04:05", ((JpegImageMetadata) Imaging.getMetadata(saved)).getExif().getFieldValue(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL)[0]);
	}

	@Test
	public void md4_exifOrientationTurnsThePhotoAndTheSaveKeepsIt() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
		dir.mkdirs();
		core.settings.SettingsStore.getInstance().putString("Home.Save.GalleryLocation", "1:" + dir.getPath());
		core.settings.SettingsStore.getInstance().putString("Home.Save.GalleryFilename", "turned");
		core.settings.SettingsStore.getInstance().putString("Home.Save.ExifMode", "preserve");
		PhotoViewActivity activity = editor(photo());
		Bitmap shown = view(activity).getBitmap();
		assertEquals(24, shown.getWidth());
		// turned a quarter clockwise: the red left quarter is on top
		assertTrue(Color.red(shown.getPixel(12, 2)) > 200 && Color.red(shown.getPixel(12, 29)) < 60);
		String label = LocaleManager.getString(activity, 351);
		View save = find(activity.getWindow().getDecorView(), android.widget.ImageButton.class, b -> label.equals(String.valueOf(b.getTooltipText())));
		for (int i = 0; i < 250 && !save.isEnabled(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(save.isEnabled());
		save.performClick();
		((View) find(dialog(), TextView.class, t -> t.getText().toString().equals("Gallery")).getParent()).performClick();
		File saved = new File(dir, "turned.jpg");
		for (int i = 0; i < 500 && saved.length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Bitmap back = android.graphics.BitmapFactory.decodeFile(saved.getPath());
		assertEquals(32, back.getHeight());
		assertTrue(Color.red(back.getPixel(12, 2)) > 200);
		assertEquals(1, ((Number) ((JpegImageMetadata) Imaging.getMetadata(saved)).getExif().getFieldValue(TiffTagConstants.TIFF_TAG_ORIENTATION)).intValue());
	}
}
