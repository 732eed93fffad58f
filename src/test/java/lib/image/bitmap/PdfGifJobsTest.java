package lib.image.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfGifJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bm3_multiPagePdfWithBookmark() throws Exception {
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		String jpeg = new File(folder.getRoot(), "page.jpg").getPath();
		LBitmapCodec.saveBitmap(bm, jpeg, LBitmapCodec.ImageFormat.JPEG, 90, Color.WHITE, null);
		File out = new File(folder.getRoot(), "out.pdf");
		FileOutputStream stream = new FileOutputStream(out);
		PdfDocument pdf = new PdfDocument();
		pdf.setBookmarks(Arrays.asList("Part"));
		pdf.open(stream, 40, 30);
		pdf.addImage(jpeg, 40, 30, 0, "Part", "one");
		pdf.addImage(jpeg, 40, 30, 1, "Part", "two");
		pdf.finish();
		stream.close();

		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%PDF-1.3"));
		assertEquals(2, text.split("/Filter/DCTDecode", -1).length - 1);
		assertTrue(text.contains("/Count 2"));
		assertTrue(text.contains("/Type/Outlines"));
		// startxref must point at the cross-reference table
		int at = Integer.parseInt(text.substring(text.lastIndexOf("startxref") + 9).trim().split("\\s+")[0]);
		assertTrue(text.startsWith("xref", at));
		// every object the xref table lists starts at its offset, and the outline's /Last is the
		// group, a child of the outline root, not the group's last page entry
		String[] rows = text.substring(text.lastIndexOf("\r\nxref\r\n") + 2).split("\r\n");
		int count = Integer.parseInt(rows[1].split(" ")[1]);
		for (int i = 1; i < count; i++) {
			assertTrue("object " + i, text.startsWith(i + " 0 obj", Integer.parseInt(rows[2 + i].substring(0, 10))));
		}
		java.util.regex.Matcher root = java.util.regex.Pattern.compile("(\\d+) 0 obj\r\n<</Type/Outlines/First \\d+ 0 R/Last (\\d+) 0 R").matcher(text);
		assertTrue(root.find());
		assertTrue(text.contains(root.group(2) + " 0 obj\r\n<</Title <FEFF0050006100720074>/Parent " + root.group(1) + " 0 R"));
	}

	// BM4: below API 23 the loader reads the GIF's transparent colour from its header and clears
	// it; the host runs API 35, where the loader leaves that to the platform, so the two steps run
	// here on their own.
	@Test
	public void bm4_gifTransparentColourIsFoundAndBecomesTransparent() throws Exception {
		byte[] red = {0, 0}, green = {0, (byte) 255}, blue = {(byte) 255, 0};
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(2, 1, java.awt.image.BufferedImage.TYPE_BYTE_BINARY,
				new java.awt.image.IndexColorModel(1, 2, red, green, blue, 1));
		image.getRaster().setSample(1, 0, 0, 1);
		File gif = folder.newFile("clear.gif");
		javax.imageio.ImageIO.write(image, "gif", gif);
		int colour;
		try (java.io.InputStream in = new java.io.FileInputStream(gif)) {
			colour = new GifDecoder().readTransparentColor(in);
		}
		assertEquals(Color.GREEN, colour);
		Bitmap bm = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		bm.setPixel(1, 0, Color.GREEN);
		GifDecoder.fixTransparentColor(bm, colour);
		assertEquals(0, Color.alpha(bm.getPixel(1, 0)));
		assertEquals(Color.BLUE, bm.getPixel(0, 0));
	}

	// A stream that hands over the colour table a byte at a time, as a content stream may.
	@Test
	public void bm4_gifTransparentColourIsFoundFromAStreamGivingFewBytesPerRead() throws Exception {
		byte[] red = {0, 0}, green = {0, (byte) 255}, blue = {(byte) 255, 0};
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(2, 1, java.awt.image.BufferedImage.TYPE_BYTE_BINARY,
				new java.awt.image.IndexColorModel(1, 2, red, green, blue, 1));
		java.io.ByteArrayOutputStream gif = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "gif", gif);
		java.io.InputStream trickle = new java.io.FilterInputStream(new java.io.ByteArrayInputStream(gif.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		assertEquals(Color.GREEN, new GifDecoder().readTransparentColor(trickle));
	}
}
