package app.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageMetadataTest
{
	/**
	 * Each test gets fresh files under a folder that JUnit removes afterwards, so the same newFile
	 * names can be reused in different tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The mode arguments passed to save, as the distinct powers of two 1, 2 and 4.
	 */
	private static final int MODE_PRESERVE = 1;
	private static final int MODE_MODIFY = 2;
	private static final int MODE_REMOVE_ALL = 4;

	@Test
	public void metadataKeptEditedOrStrippedByMode() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// A photo with orientation, date taken and GPS, and the plain re-encoded JPEG the save
		// writes before the metadata is copied.
		TiffOutputSet exif = new TiffOutputSet();
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ORIENTATION, (short) 6);
		exif.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, "2021:05:06 07:08:09");
		// setGPSInDegrees takes the longitude first, so this places the photo at 52.25 N, 13.5 E,
		// as the latitude and longitude checks below confirm.
		exif.setGPSInDegrees(13.5, 52.25);
		File photo = folder.newFile("photo.jpg");
		try (OutputStream out = new FileOutputStream(photo))
		{
			// updateExifMetadataLossless inserts the EXIF block into the existing JPEG bytes
			// without re-encoding the image.
			new ExifRewriter().updateExifMetadataLossless(plainJpeg(), out, exif);
		}
		File encoded = folder.newFile("image.dat");
		try (OutputStream out = new FileOutputStream(encoded))
		{
			out.write(plainJpeg());
		}

		ImageMetadata metadata = new ImageMetadata();
		metadata.load(context, Uri.fromFile(photo));
		assertEquals(6, metadata.getOrientation());
		assertNotNull(metadata.getGps());

		File kept = new File(folder.getRoot(), "kept.jpg");
		// Each save must return 1; the arguments after the mode are left as 0, null and false
		// here.
		assertEquals(1, metadata.save(context, null, encoded.getPath(), kept.getPath(), MODE_PRESERVE, 0, null, false));
		TiffImageMetadata keptExif = ((JpegImageMetadata) Imaging.getMetadata(kept)).getExif();
		assertEquals(6, ((Number) keptExif.getFieldValue(TiffTagConstants.TIFF_TAG_ORIENTATION)).intValue());
		// getFieldValue returns the date as a string array, and its first element holds the stored
		// text.
		assertEquals("2021:05:06 07:08:09", keptExif.getFieldValue(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL)[0]);
		// The 1e-4 tolerance allows for GPS degrees being stored as EXIF rationals.
		assertEquals(52.25, keptExif.getGPS().getLatitudeAsDegreesNorth(), 1e-4);
		assertEquals(13.5, keptExif.getGPS().getLongitudeAsDegreesEast(), 1e-4);

		// Edited in the metadata editor: new date taken and position.
		for (MetadataFields.MetadataEntry entry : metadata.getTags().getEntries())
		{
			// Only the DateTimeOriginal entry is changed, and every other entry keeps its loaded
			// value.
			if (entry.getTagName().equals("DateTimeOriginal"))
				entry.setCurrentValue("2022:01:02 03:04:05");
		}
		// A "latitude, longitude" text set on the tag set becomes the GPS position, here 33.5 S
		// and 151.25 E, as the checks after the save show.
		metadata.getTags().setCurrentValue("-33.5, 151.25");
		File edited = new File(folder.getRoot(), "edited.jpg");
		assertEquals(1, metadata.save(context, null, encoded.getPath(), edited.getPath(), MODE_MODIFY, 0, null, false));
		TiffImageMetadata editedExif = ((JpegImageMetadata) Imaging.getMetadata(edited)).getExif();
		assertEquals("2022:01:02 03:04:05", editedExif.getFieldValue(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL)[0]);
		assertEquals(-33.5, editedExif.getGPS().getLatitudeAsDegreesNorth(), 1e-4);
		assertEquals(151.25, editedExif.getGPS().getLongitudeAsDegreesEast(), 1e-4);

		File stripped = new File(folder.getRoot(), "stripped.jpg");
		// With remove-all no metadata may remain in the output, yet the image must still decode at
		// its 32-pixel width.
		assertEquals(1, metadata.save(context, null, encoded.getPath(), stripped.getPath(), MODE_REMOVE_ALL, 0, null, true));
		assertNull(Imaging.getMetadata(stripped));
		assertEquals(32, Imaging.getImageSize(stripped).width);
	}

	@Test
	public void twoPartCopyrightKeptOnModifySave() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Photographer and editor, the two strings EXIF gives a copyright; nothing is edited.
		TiffOutputSet exif = new TiffOutputSet();
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_COPYRIGHT, "Ann", "Bob");
		File photo = folder.newFile("photo.jpg");
		try (OutputStream out = new FileOutputStream(photo))
		{
			new ExifRewriter().updateExifMetadataLossless(plainJpeg(), out, exif);
		}
		File encoded = folder.newFile("image.jpg");
		try (OutputStream out = new FileOutputStream(encoded))
		{
			out.write(plainJpeg());
		}
		ImageMetadata metadata = new ImageMetadata();
		metadata.load(context, Uri.fromFile(photo));
		File saved = new File(folder.getRoot(), "saved.jpg");
		assertEquals(1, metadata.save(context, null, encoded.getPath(), saved.getPath(), MODE_MODIFY, 0, null, false));
		assertNotNull(((JpegImageMetadata) Imaging.getMetadata(saved)).getExif().findField(TiffTagConstants.TIFF_TAG_COPYRIGHT));
	}

	/**
	 * 10.1 degrees is exactly 10 degrees 6 minutes, but the computed seconds round to 60, so they
	 * must be carried into the minutes to give 6'0" rather than 5'60"; a longitude of 0 prints as
	 * 0°0'0"E.
	 */
	@Test
	public void dmsTextCarriesRoundedSecondsIntoMinutes()
	{
		// 10.1 degrees splits into 5 minutes and 59.99999... seconds
		assertEquals("10\u00b06'0\"N 0\u00b00'0\"E", new GpsCoordinate(10.1, 0).toDmsString());
	}

	/**
	 * A blank 32x24 JPEG without metadata, encoded with javax.imageio; each call encodes a fresh
	 * copy.
	 */
	private static byte[] plainJpeg() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpeg", out);
		return out.toByteArray();
	}
}
