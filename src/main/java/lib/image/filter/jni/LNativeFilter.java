package lib.image.filter.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The pixel work the image code hands to native code, done in Java. Stored bitmaps and alpha
 * planes are files with a 10-byte header ("S000", width and height as 16-bit big-endian, bits per
 * pixel, 0) followed by the compressed pixels; BitmapStore.readHeader reads the same header.
 */
public class LNativeFilter {

	/**
	 * Writes the transparent margins (left, top, right, bottom) of src into padding: the rows and
	 * columns at each edge whose pixels all have alpha 0. A bitmap with no visible pixel gets 0s.
	 */
	public static void getPadding(Bitmap src, int[] padding) {
		int w = src.getWidth(), h = src.getHeight();
		int[] row = new int[w];
		int left = w, right = -1, top = -1, bottom = -1;
		for (int y = 0; y < h; y++) {
			src.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				if ((row[x] >>> 24) != 0) {
					if (top < 0) top = y;
					bottom = y;
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		if (top < 0) {
			padding[0] = padding[1] = padding[2] = padding[3] = 0;
			return;
		}
		padding[0] = left;
		padding[1] = top;
		padding[2] = w - 1 - right;
		padding[3] = h - 1 - bottom;
	}

	/**
	 * Copies src to dst, replacing every pixel whose red, green and blue each lie within
	 * range - 1 of color's with the value replacement (0 makes it transparent).
	 */
	public static void applyColorSplashRgb(Bitmap src, Bitmap dst, int color, int range, int replacement) {
		int w = Math.min(src.getWidth(), dst.getWidth()), h = Math.min(src.getHeight(), dst.getHeight());
		int r = (color >> 16) & 0xff, g = (color >> 8) & 0xff, b = color & 0xff;
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			src.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				int p = row[x];
				if (Math.abs(((p >> 16) & 0xff) - r) < range && Math.abs(((p >> 8) & 0xff) - g) < range
						&& Math.abs((p & 0xff) - b) < range) {
					row[x] = replacement;
				}
			}
			dst.setPixels(row, 0, w, 0, y, w, 1);
		}
	}

	/** Returns 1 when a pixel of src has an alpha below threshold, else 0. */
	public static int hasAlpha(Bitmap src, int threshold) {
		int w = src.getWidth(), h = src.getHeight();
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			src.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				if ((row[x] >>> 24) < threshold) return 1;
			}
		}
		return 0;
	}

	/** Resamples src into the whole of dst, with filtering. */
	public static void scale(Bitmap src, Bitmap dst) {
		Canvas canvas = new Canvas(dst);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, dst.getWidth(), dst.getHeight()), paint);
		canvas.setBitmap(null);
	}

	public static boolean storeBitmap(Bitmap bitmap, String path) {
		ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(pixels);
		return write(path, bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig() == Bitmap.Config.RGB_565 ? 16 : 32, pixels.array());
	}

	/** Reads a stored bitmap of the same size and depth into bitmap. */
	public static boolean restoreBitmap(Bitmap bitmap, String path) {
		byte[] pixels = read(path, bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig() == Bitmap.Config.RGB_565 ? 16 : 32);
		if (pixels == null) return false;
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
		return true;
	}

	/** Reads a stored bitmap of any size and draws it scaled into the whole of bitmap. */
	public static boolean restoreScaledBitmap(Bitmap bitmap, String path) {
		int[] size = readSize(path);
		if (size == null) return false;
		Bitmap.Config config = size[2] == 16 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
		Bitmap full = Bitmap.createBitmap(size[0], size[1], config);
		try {
			if (!restoreBitmap(full, path)) return false;
			scale(full, bitmap);
			return true;
		} finally {
			full.recycle();
		}
	}

	/** Stores the alpha plane of an ARGB_8888 bitmap. */
	public static boolean storeAlpha(Bitmap bitmap, String path) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		byte[] alpha = new byte[w * h];
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) alpha[y * w + x] = (byte) (row[x] >>> 24);
		}
		return write(path, w, h, 8, alpha);
	}

	/** Puts a stored alpha plane of the same size back into an ARGB_8888 bitmap. */
	public static boolean restoreAlpha(Bitmap bitmap, String path) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		byte[] alpha = read(path, w, h, 8);
		if (alpha == null) return false;
		int[] row = new int[w];
		for (int y = 0; y < h; y++) {
			bitmap.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) row[x] = (row[x] & 0xffffff) | ((alpha[y * w + x] & 0xff) << 24);
			bitmap.setPixels(row, 0, w, 0, y, w, 1);
		}
		return true;
	}

	private static boolean write(String path, int width, int height, int bpp, byte[] data) {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
			out.write(new byte[] {'S', '0', '0', '0', (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height, (byte) bpp, 0});
			Deflater compressor = new Deflater(Deflater.BEST_SPEED);
			try {
				DeflaterOutputStream deflater = new DeflaterOutputStream(out, compressor, 65536);
				deflater.write(data);
				deflater.finish();
			} finally {
				compressor.end();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// width, height and bpp of a stored file, or null when it is not one.
	private static int[] readSize(String path) {
		try (InputStream in = new FileInputStream(path)) {
			byte[] header = new byte[10];
			if (in.read(header) != 10 || header[0] != 'S' || header[1] != '0' || header[2] != '0' || header[3] != '0') return null;
			return new int[] {((header[4] & 0xff) << 8) | (header[5] & 0xff), ((header[6] & 0xff) << 8) | (header[7] & 0xff), header[8] & 0xff};
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] read(String path, int width, int height, int bpp) {
		int[] size = readSize(path);
		if (size == null || size[0] != width || size[1] != height || size[2] != bpp) return null;
		byte[] data = new byte[width * height * (bpp / 8)];
		try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
			in.skip(10);
			try (DataInputStream din = new DataInputStream(new InflaterInputStream(in))) {
				din.readFully(data);
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
