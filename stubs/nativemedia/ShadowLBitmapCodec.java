/*
 * Stand-in for the maker's native media library that LBitmapCodec loads in its static block: a
 * Robolectric shadow (registered in src/test/resources/robolectric.properties) that serves
 * LBitmapCodec's five native methods in Java. JPEG goes through the JDK's javax.imageio writer with
 * the given quality and chroma subsampling, GIF and animated GIF through com.squareup.gifencoder.
 * Each returns 0 on success or an errno, as LBitmapCodec expects.
 */
package nativemedia;

import android.graphics.Bitmap;

import com.squareup.gifencoder.Color;
import com.squareup.gifencoder.DisposalMethod;
import com.squareup.gifencoder.FloydSteinbergDitherer;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.Image;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.w3c.dom.NodeList;

@Implements(className = "lib.image.bitmap.LBitmapCodec", isInAndroidSdk = false)
public class ShadowLBitmapCodec {
	private static final int ENOENT = 2;
	private static final int EIO = 5;
	private static final int EBADF = 9;
	private static final int EACCES = 13;
	private static final String JPEG_METADATA = "javax_imageio_jpeg_image_1.0";

	// The animated GIF being written: the natives take no handle, so there is one at a time.
	private static OutputStream gifFile;
	private static ByteArrayOutputStream gifBuffer;
	private static GifEncoder gifEncoder;

	@Implementation
	protected static void __staticInitializer__() {
		// The native library is not loaded: this class serves its methods.
	}

	/**
	 * @param subsampling J:a:b as three digits: 444, 422, 420 or 411
	 * @return 0, or an errno; with a null path the size of the JPEG data
	 */
	@Implementation
	protected static int saveBitmapToJpeg(Bitmap bm, String outputPath, int quality, int subsampling, int backgroundColor) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int[] pixels = flatten(bm, backgroundColor);
		// Luma sampling factors for 1x1 chroma: 4:a gives 4/a across, a trailing 0 halves vertically.
		int across = (subsampling / 10) % 10;
		int hFactor = across == 1 || across == 2 ? 4 / across : 1;
		int vFactor = subsampling % 10 == 0 ? 2 : 1;
		try {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(Math.max(0, Math.min(quality, 100)) / 100f);
			IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
			IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree(JPEG_METADATA);
			NodeList components = tree.getElementsByTagName("componentSpec");
			for (int i = 0; i < components.getLength(); i++) {
				IIOMetadataNode component = (IIOMetadataNode) components.item(i);
				component.setAttribute("HsamplingFactor", String.valueOf(i == 0 ? hFactor : 1));
				component.setAttribute("VsamplingFactor", String.valueOf(i == 0 ? vFactor : 1));
			}
			metadata.setFromTree(JPEG_METADATA, tree);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(jpeg);
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, metadata), param);
			stream.close();
			writer.dispose();
			if (outputPath == null) {
				return jpeg.size();
			}
			try (OutputStream out = new FileOutputStream(outputPath)) {
				jpeg.writeTo(out);
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return outputPath == null ? -EIO : errno(e, outputPath);
		}
	}

	/**
	 * Pixels with alpha below minOpaqueAlpha become transparent; the others are laid on the
	 * background colour. pngMinAlpha is 0 from every caller and unused.
	 */
	@Implementation
	protected static int saveBitmapToGif(Bitmap bm, String outputPath, int minOpaqueAlpha, int backgroundColor, int pngMinAlpha) {
		try (OutputStream out = new FileOutputStream(outputPath)) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			GifEncoder encoder = new GifEncoder(buffer, bm.getWidth(), bm.getHeight(), 0);
			addFrame(encoder, buffer, bm, minOpaqueAlpha, backgroundColor, 0);
			encoder.finishEncoding();
			buffer.writeTo(out);
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return errno(e, outputPath);
		}
	}

	@Implementation
	protected static int aniGifOpen(String outputPath, int width, int height) {
		try {
			gifFile = new FileOutputStream(outputPath);
			gifBuffer = new ByteArrayOutputStream();
			// Loop count 0: the animation repeats forever.
			gifEncoder = new GifEncoder(gifBuffer, width, height, 0);
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			gifEncoder = null;
			return errno(e, outputPath);
		}
	}

	/**
	 * @param delay   hundredths of a second
	 * @param quality ToolGifActivity hands its minimum opaque alpha in this place, so it is used as
	 *                that; transparency as in saveBitmapToGif
	 */
	@Implementation
	protected static int aniGifAddFrame(Bitmap bm, int delay, int quality, int backgroundColor, int pngMinAlpha) {
		if (gifEncoder == null) {
			return EBADF;
		}
		try {
			addFrame(gifEncoder, gifBuffer, bm, quality, backgroundColor, delay);
			gifBuffer.writeTo(gifFile);
			gifBuffer.reset();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return EIO;
		}
	}

	@Implementation
	protected static int aniGifClose() {
		if (gifEncoder == null) {
			return EBADF;
		}
		try {
			gifEncoder.finishEncoding();
			gifBuffer.writeTo(gifFile);
			gifFile.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return EIO;
		} finally {
			gifEncoder = null;
		}
	}

	/**
	 * Encodes one frame into buffer, which must hold nothing of an earlier frame. Transparent pixels
	 * carry a key colour that no opaque pixel has; the frame's graphic control block is then marked
	 * with the key's index in the frame's colour table.
	 */
	private static void addFrame(GifEncoder encoder, ByteArrayOutputStream buffer, Bitmap bm, int minOpaqueAlpha, int backgroundColor, int delay) throws IOException {
		int width = bm.getWidth();
		int height = bm.getHeight();
		final int[] opaque = flatten(bm, backgroundColor);
		int[] argb = new int[width * height];
		bm.getPixels(argb, 0, width, 0, 0, width, height);
		Set<Integer> used = new HashSet<>();
		for (int pixel : opaque) {
			used.add(pixel & 0xFFFFFF);
		}
		int keyRgb = 0xFF00FF;
		while (used.contains(keyRgb)) {
			keyRgb = (keyRgb + 0x010307) & 0xFFFFFF;
		}
		final Color key = Color.fromRgbInt(keyRgb);
		final Color[][] colors = new Color[height][width];
		boolean transparent = false;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				boolean clear = (argb[i] >>> 24) < minOpaqueAlpha;
				transparent |= clear;
				colors[y][x] = clear ? key : Color.fromRgbInt(opaque[i]);
			}
		}
		ImageOptions options = new ImageOptions()
				.setDelay(delay * 10L, TimeUnit.MILLISECONDS)
				.setDisposalMethod(DisposalMethod.RESTORE_TO_BACKGROUND)
				// Only used past 256 colours: the key keeps its own palette entry and its pixels.
				.setColorQuantizer((counts, maxColors) -> {
					counts.remove(key, counts.count(key));
					Set<Color> palette = new HashSet<>(MedianCutQuantizer.INSTANCE.quantize(counts, maxColors - 1));
					palette.add(key);
					return palette;
				})
				.setDitherer((image, palette) -> {
					Set<Color> opaquePalette = new HashSet<>(palette);
					opaquePalette.remove(key);
					Image dithered = FloydSteinbergDitherer.INSTANCE.dither(Image.fromRgb(opaque, width), opaquePalette);
					Color[][] result = new Color[height][width];
					for (int y = 0; y < height; y++) {
						for (int x = 0; x < width; x++) {
							result[y][x] = colors[y][x] == key ? key : dithered.getColor(x, y);
						}
					}
					return Image.fromColors(result);
				});
		int start = buffer.size();
		encoder.addImage(Image.fromColors(colors), options);
		if (transparent) {
			byte[] frame = buffer.toByteArray();
			// Graphic control block (8 bytes), image descriptor (10), then the local colour table.
			int table = start + 18;
			int entries = 2 << (frame[start + 17] & 7);
			for (int index = 0; index < entries; index++) {
				int rgb = ((frame[table + index * 3] & 0xFF) << 16) | ((frame[table + index * 3 + 1] & 0xFF) << 8) | (frame[table + index * 3 + 2] & 0xFF);
				if (rgb == keyRgb) {
					frame[start + 3] |= 1;
					frame[start + 6] = (byte) index;
					break;
				}
			}
			buffer.reset();
			buffer.write(frame);
		}
	}

	/**
	 * @return the bitmap's pixels laid on the opaque background colour, as 0xRRGGBB
	 */
	private static int[] flatten(Bitmap bm, int backgroundColor) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		int[] pixels = new int[width * height];
		bm.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int alpha = pixels[i] >>> 24;
			int rgb = 0;
			for (int shift = 0; shift < 24; shift += 8) {
				int c = (pixels[i] >> shift) & 0xFF;
				int bg = (backgroundColor >> shift) & 0xFF;
				rgb |= ((c * alpha + bg * (255 - alpha) + 127) / 255) << shift;
			}
			pixels[i] = rgb;
		}
		return pixels;
	}

	private static int errno(IOException e, String path) {
		if (e instanceof FileNotFoundException) {
			File parent = new File(path).getAbsoluteFile().getParentFile();
			return parent != null && parent.isDirectory() ? EACCES : ENOENT;
		}
		return EIO;
	}
}
