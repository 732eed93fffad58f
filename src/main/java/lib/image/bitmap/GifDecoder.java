package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import app.info.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import lib.image.filter.jni.LNativeFilter;

/**
 * GIF 의 투명색을 찾기 위한 디코더.
 */
class GifDecoder {
	/**
	 * Parses only the header, color tables and graphic control extensions up to the first image
	 * descriptor. No pixel data is decoded.
	 */
	protected int status;
	
	protected InputStream input;
	protected int height;
	protected int width;
	
	protected int bgColor, bgIndex;
	protected int pixelAspect;
	protected boolean hasGlobalColorTable;
	protected int globalColorTableSize;
	protected int[] globalColorTable;
	protected int[] activeColorTable;
	
	protected int imageWidth, imageHeight, imageLeft, imageTop;
	protected boolean interlace;
	protected int localColorTableSize;
	protected boolean hasLocalColorTable;
	protected int[] localColorTable;
	
	protected byte[] block = new byte[256]; // current data block
	protected int blockSize = 0; // block size
	
	// last graphic control extension info
	protected int disposalMethod = 0; // disposal method
	protected boolean hasTransparency = false; // transparent color if given
	protected int delay = 0; // delay in milliseconds
	protected int transparentIndex; // transparent color index
	
	protected GifDecoder() {
	}
	
	/**
	 * GIF 파일에서 투명색을 찾는다.
	 * API 23 이상이거나 경로가 없으면 0 을 리턴한다.
	 *
	 * @param path 파일경로
	 * @return 투명색 ARGB, 없으면 0
	 */
	public static int findTransparentColor(String path) {
		// On API 23 and later this returns 0 without opening the file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return TRANSPARENT_COLOR;
		}
		if (path == null) {
			return TRANSPARENT_COLOR;
		}
		Logger.debug(GifDecoder.class, "Finding transparent color");
		int color = TRANSPARENT_COLOR;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			GifDecoder decoder = new GifDecoder();
			color = decoder.readTransparentColor(fis);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return color;
	}
	
	/**
	 * Exceptions set the error status and yield 0. End of stream yields -1 unchanged.
	 */
	protected int readByte() {
		int curByte = 0;
		try {
			curByte = input.read();
		} catch (Exception e) {
			status = STATUS_FORMAT_ERROR;
		}
		return curByte;
	}
	
	protected void readImageDescriptor() {
		imageLeft = readShort(); // (sub)image position & size
		imageTop = readShort();
		imageWidth = readShort();
		imageHeight = readShort();
		int packed = readByte();
		hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table flag interlace
		interlace = (packed & 0x40) != 0; // 2 - interlace flag
		// 3 - sort flag
		// 4-5 - reserved
		localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
		if (hasLocalColorTable) {
			localColorTable = readColorTable(localColorTableSize);
			activeColorTable = localColorTable;
		} else {
			activeColorTable = globalColorTable;
			// When the background index equals the transparent index, the background counts as
			// transparent.
			if (bgIndex == transparentIndex) {
				bgColor = 0;
			}
		}
		int savedColor = 0;
		// The transparent entry is zeroed and restored afterwards, leaving the table unchanged
		// unless an error returns early.
		if (hasTransparency) {
			savedColor = activeColorTable[transparentIndex];
			activeColorTable[transparentIndex] = 0;
		}
		
		if (activeColorTable == null) {
			status = STATUS_FORMAT_ERROR; // no color table defined
		}
		
		if (hasError()) {
			return;
		}
		
		if (hasTransparency) {
			activeColorTable[transparentIndex] = savedColor;
		}
	}
	
	/**
	 * This loops because read may return fewer bytes than asked. A short block sets the error
	 * status.
	 */
	protected int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				while (n < blockSize) {
					count = input.read(block, n, blockSize - n);
					if (count == -1)
						break;
					n += count;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (n < blockSize) {
				status = STATUS_FORMAT_ERROR;
			}
		}
		return n;
	}
	
	protected void readContents() {
		// read GIF file content blocks
		boolean done = false;
		// Stops at the first image descriptor, so only a graphic control before the first image
		// counts.
		while (!(done || hasError())) {
			int code = readByte();
			switch (code) {
				
				case 0x2C: // image separator
					
					readImageDescriptor();
					done = true;
					break;
				
				case 0x21: // extension
					code = readByte();
					switch (code) {
						
						case 0xf9: // graphics control extension
							
							readGraphicControl();
							break;
						
						case 0xff: // application extension
							
							skipExtension();
							break;
						
						case 0xfe: // comment extension
							
							skipExtension();
							break;
						
						case 0x01: // plain text extension
							
							skipExtension();
							break;
						
						default: // uninteresting extension
							
							skipExtension();
					}
					break;
				
				case 0x3b: // terminator
					done = true;
					break;
				
				default:
					status = STATUS_FORMAT_ERROR;
			}
		}
	}
	
	protected void readGraphicControl() { // 0x21 0xF9 graphic control extension
		readByte(); // block size
		int packed = readByte(); // packed fields
		// Bits 2 to 4 hold the disposal method. 0 is treated as 1.
		disposalMethod = (packed & 0x1c) >> 2; // disposal method
		if (disposalMethod == 0) {
			disposalMethod = 1; // elect to keep old image if discretionary
		}
		hasTransparency = (packed & 1) != 0; // transparency flag
		// The stored value is in hundredths of a second, e.g. 25 becomes 250 ms.
		delay = readShort() * 10; // delay in milliseconds
		transparentIndex = readByte(); // transparent color index
		readByte(); // block terminator
	}
	
	protected void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		// Only the "GIF" prefix is checked, and the version characters are ignored.
		if (!id.startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		
		readLogicalScreenDescriptor();
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			bgColor = globalColorTable[bgIndex];
		}
	}
	
	protected void readLogicalScreenDescriptor() {
		width = readShort(); // logical screen size
		height = readShort();
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0; // 1 global color table flag
		// 2-4 color resolution 5 - GCT sort flag
		globalColorTableSize = 2 << (packed & 7); // 6-8 GCT size
		bgIndex = readByte(); // background color index
		pixelAspect = readByte(); // pixel aspect ratio
	}
	
	protected int readShort() {
		// Little-endian, e.g. bytes 0x34 then 0x12 give 0x1234.
		return readByte() | (readByte() << 8);
	}
	
	protected void skipExtension() { // don't care
		do {
			readBlock();
		} while (blockSize > 0 && !hasError());
	}
	
	public static int findTransparentColorFromUri(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return TRANSPARENT_COLOR;
		}
		if (uri == null) {
			return TRANSPARENT_COLOR;
		}
		Logger.debug(GifDecoder.class, "Finding transparent color");
		int color = TRANSPARENT_COLOR;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			GifDecoder decoder = new GifDecoder();
			color = decoder.readTransparentColor(is);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return color;
	}
	
	/**
	 * gif 파일 경우 투명색이 있는경우 투명색을 없애는 처리를 한다.
	 *
	 * @param bmp   bmp
	 * @param color color
	 */
	public static void fixTransparentColor(Bitmap bmp, int color) {
		// Other configs are returned untouched.
		if (bmp == null || bmp.getConfig() != Bitmap.Config.ARGB_8888) {
			// This filter works only for ARGB_8888 bitmaps
			return;
		}
		
		Logger.debug(GifDecoder.class, String.format(Locale.US, "Fixed transparent color=#%08X", color));
		try {
			// Source and destination are the same bitmap, so the change is in place. A missing
			// native library is only printed, and setHasAlpha still runs.
			LNativeFilter.applyColorSplashRgb(bmp, bmp, color, 1, 0);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		
		try {
			bmp.setHasAlpha(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 투명색을 읽어오는 함수.
	 *
	 * @param is 입력 스트림
	 */
	protected int readTransparentColor(InputStream is) {
		if (is != null) {
			// State is reset before parsing so stale tables are never read.
			status = STATUS_OK;
			globalColorTable = null;
			localColorTable = null;
			input = is;
			readHeader();
			if (!hasError()) {
				readContents();
				if (!hasError() && hasTransparency) {
					int color = activeColorTable[transparentIndex];
					// Alpha is forced to opaque, so a found color is never 0 and cannot be
					// confused with the "none" result.
					color |= 0xFF000000;
					return color;
				}
			}
		}
		return TRANSPARENT_COLOR;
	}
	
	protected boolean hasError() {
		return status != STATUS_OK;
	}
	
	protected int[] readColorTable(int ncolors) { // read color table from stream
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			// Reads until the whole table arrives, otherwise the error status is set.
			int count;
			while (n < nbytes && (count = input.read(c, n, nbytes - n)) != -1) {
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n < nbytes) {
			status = STATUS_FORMAT_ERROR;
		} else {
			// Always 256 entries so any 8-bit index stays in range. Entries past ncolors stay 0.
			tab = new int[256]; // max size to avoid bounds checks
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = c[j++] & 0xff;
				int g = c[j++] & 0xff;
				int b = c[j++] & 0xff;
				int argb = 0xFF000000;
				argb |= r << 16;
				argb |= g << 8;
				argb |= b;
				tab[i++] = argb;
			}
		}
		return tab;
	}
	
	/**
	 * No error.
	 */
	protected static final int STATUS_OK = 0;
	
	/**
	 * Error decoding file (may be partially decoded)
	 */
	protected static final int STATUS_FORMAT_ERROR = 1;
	/**
	 * 0 means no transparent color was found.
	 */
	protected static final int TRANSPARENT_COLOR = 0x00000000;
}
