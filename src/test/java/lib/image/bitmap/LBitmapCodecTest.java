/*
 * Saves bitmaps through LBitmapCodec and checks the files with independent readers: the JPEG's
 * frame header bytes plus a decode for its size, and the animated GIF's frame count and per-frame
 * delays through ImageIO's GIF metadata. The GIF calls run in a fixed order: open with the size,
 * one addGifFrame per frame, then close.
 */
package lib.image.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LBitmapCodecTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// The editor's save of each format is bm1_ in PhotoViewActivityTest; this is the JPEG tab's
	// chroma subsampling option.
	@Test
	public void jpegHasChosenSubsamplingAndSize() throws Exception {
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(200, 40, 90));
		String path = new File(folder.getRoot(), "out.jpg").getPath();
		Map<String, Object> options = new HashMap<>();
		// 422 asks for 4:2:2 chroma subsampling, which halves chroma horizontally only.
		options.put("subsampling", 422);
		LBitmapCodec.saveBitmap(bm, path, LBitmapCodec.ImageFormat.JPEG, 90, Color.WHITE, options);

		// SOF0: marker, length, precision, height, width, component count, then per component
		// id and H:V sampling nibbles; the luma component comes first.
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		// Start after the two-byte SOI marker and hop from segment to segment; a length field
		// counts itself but not the marker, so a segment whose length reads 16 moves sof on by 18.
		int sof = 2;
		while ((jpeg[sof + 1] & 0xFF) != 0xC0) {
			sof += 2 + ((jpeg[sof + 2] & 0xFF) << 8 | (jpeg[sof + 3] & 0xFF));
		}
		// The luma sampling byte at sof + 11 must be 0x21 (two horizontal, one vertical) and the
		// first chroma byte at sof + 14 must be 0x11, which together make 4:2:2.
		assertEquals(0x21, jpeg[sof + 11] & 0xFF);
		assertEquals(0x11, jpeg[sof + 14] & 0xFF);
		Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(40, decoded.getWidth());
		assertEquals(30, decoded.getHeight());
	}

	@Test
	public void bm2_animatedGifHasThreeFramesWithDelays() throws Exception {
		String path = new File(folder.getRoot(), "out.gif").getPath();
		Bitmap bm = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// GIF stores delays in hundredths of a second, so 100, 250 and 500 ms must read back as
		// 10, 25 and 50.
		int[] delays = {100, 250, 500};
		LBitmapCodec.openAnimatedGif(path, 20, 10);
		for (int i = 0; i < delays.length; i++) {
			bm.eraseColor(Color.rgb(60 * i, 0, 255 - 60 * i));
			LBitmapCodec.addGifFrame(bm, delays[i], 0, Color.WHITE, 0);
		}
		LBitmapCodec.closeAnimatedGif();

		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
			reader.setInput(in);
			// getNumImages(true) scans the whole stream, so it counts the frames actually written.
			assertEquals(3, reader.getNumImages(true));
			for (int i = 0; i < delays.length; i++) {
				IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode control = (IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0);
				assertEquals(String.valueOf(delays[i] / 10), control.getAttribute("delayTime"));
			}
		}
	}
}
