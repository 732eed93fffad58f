package lib.image.bitmap;

import android.graphics.Bitmap;

import app.exception.ErrnoException2;
import app.exception.PlainException;
import app.info.Logger;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import lib.io.LIoUtil;

/**
 * Bitmap Codec
 * PNG, JPEG, GIF, WEBP, PDF 파일로 저장
 */
public class LBitmapCodec {
	/**
	 * Each format carries a fixed numeric code, JPEG 0 through UNKNOWN 6, which is kept separate
	 * from ordinal().
	 */
	public static enum ImageFormat {
		JPEG(0), PNG(1), GIF(2), BMP(3), WEBP(4), PDF(5), UNKNOWN(6);
		final int code;
		
		ImageFormat(int code) {
			this.code = code;
		}
	}
	
	/**
	 * Shared by all callers because the animated-GIF natives take no handle. It is used only to
	 * name the file in errors from addGifFrame and closeAnimatedGif.
	 */
	private static String gifPath = null;
	
	static {
		// A load failure is only printed, so the class still loads. Every native call then throws
		// UnsatisfiedLinkError, which the methods rethrow as PlainException.
		try {
			System.loadLibrary("iudeskmedia3");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Save the Image file to the specified path.
	 *
	 * @param bm              비트맵 객체
	 * @param outputPath      저장할 파일 경로
	 * @param format          이미지 포멧
	 * @param quality         이미지 품질 0 ~ 100
	 * @param backgroundColor 배경색 RGB
	 * @param options         JPEG : "subsampling" (예측 111,222,333,444), ex> ("subsampling", 420)
	 *                        GIF : "minOpaqueAlpha"
	 *                        Pdf : "Size" 페이지 사이즈 (width, height), ex> ("Size", int [] {612,792})
	 *                        "Fit" 이미지 배치 방법 [Fill, Stretch], ex> ("Fit", "Fill")
	 * @throws ErrnoException2 포멧 지원을 하지않거나 파일 IO error 경우 throws ErrnoException2.
	 */
	public static void saveBitmap(Bitmap bm, String outputPath, ImageFormat format, int quality, int backgroundColor, Map<String, Object> options) throws ErrnoException2 {
		if (bm == null || bm.isRecycled()) {
			throw new ErrnoException2("write", outputPath, 22);
		}
		
		Bitmap.Config config = bm.getConfig();
		boolean canUseNative = false;
		
		// Only ARGB_8888 and RGB_565 reach the native coders. For any other or null config, JPEG
		// falls through to Bitmap.compress and GIF is rejected.
		if (config != null && (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.RGB_565)) {
			canUseNative = true;
		}
		
		String configName = String.valueOf(bm.getConfig());
		int bmpWidth = bm.getWidth();
		int bmpHeight = bm.getHeight();
		Logger.debug(LBitmapCodec.class, "saveBitmap: canUseNative=" + canUseNative + ", config=" + configName + ", size=" + bmpWidth + "x" + bmpHeight + ", quality=" + quality + ", backgroundColor=" + backgroundColor);
		
		if (canUseNative && format == ImageFormat.JPEG) { // built-in JPEG
			Logger.debug(LBitmapCodec.class, "saveBitmap: built-in JPEG");
			// Chroma subsampling, 기본값 444
			
			int subsampling = 444;
			if (options != null) {
				Integer value = (Integer) options.get("subsampling");
				if (value != null) {
					subsampling = value;
				}
			}
			
			// The subsampling value is a three-digit decimal split into h:v:v2, e.g. 420 gives
			// 4:2:0 and the default 444 gives 4:4:4. The split is only logged, and the raw value
			// goes to native.
			int h = subsampling / 100;
			int v = (subsampling / 10) % 10;
			int v2 = subsampling % 10;
			Logger.debug(LBitmapCodec.class, "saveBitmap: subsampling=" + h + ":" + v + ":" + v2);
			
			// Alpha is forced to opaque, e.g. 0x00FFFFFF becomes 0xFFFFFFFF. Only this local copy
			// changes.
			backgroundColor |= 0xFF000000;
			try {
				// Native returns 0 on success. Any other value becomes the errno of the exception.
				int ret = saveBitmapToJpeg(bm, outputPath, quality, subsampling, backgroundColor);
				if (ret != 0) {
					throw new ErrnoException2("write", outputPath, ret);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				throw new PlainException(e);
			}
		} else if (format == ImageFormat.GIF) { // built-in GIF
			
			Logger.debug(LBitmapCodec.class, "saveBitmap: built-in GIF");
			if (!canUseNative) {
				Logger.error(LBitmapCodec.class, "saveBitmap: native GIF Codec: !canUseNative");
				throw new PlainException("GIF bitmap format error");
			}
			int minOpaqueAlpha = 0;
			if (options != null) {
				// Option values must be Integer or the cast throws ClassCastException.
				Integer value = (Integer) options.get("minOpaqueAlpha");
				if (value != null) {
					minOpaqueAlpha = value;
				}
			}
			backgroundColor |= 0xFF000000;
			try {
				// pngMinAlpha is always 0 for single-frame GIF.
				int ret = saveBitmapToGif(bm, outputPath, minOpaqueAlpha, backgroundColor, 0);
				if (ret != 0) {
					throw new ErrnoException2("write", outputPath, ret);
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				throw new PlainException(e);
			}
		} else if (format == ImageFormat.JPEG || format == ImageFormat.PNG || format == ImageFormat.WEBP) { // system coder
			if (format == ImageFormat.JPEG) {
				Logger.debug(LBitmapCodec.class, "saveBitmap: system JPEG");
			} else if (format == ImageFormat.PNG) {
				Logger.debug(LBitmapCodec.class, "saveBitmap: system PNG");
			} else if (format == ImageFormat.WEBP) {
				Logger.debug(LBitmapCodec.class, "saveBitmap: system WEBP");
			}
			
			Bitmap.CompressFormat f;
			if (format == ImageFormat.WEBP) {
				f = Bitmap.CompressFormat.WEBP;
			} else if (format == ImageFormat.PNG) {
				f = Bitmap.CompressFormat.PNG;
			} else {
				f = Bitmap.CompressFormat.JPEG;
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(outputPath);
				// A false result becomes errno -10000. Any exception from opening or writing the
				// file is rethrown as ErrnoException2.
				if (!bm.compress(f, quality, fos)) {
					throw new ErrnoException2("compress(" + f + "," + bm.getConfig() + "," + bm.getWidth() + "x" + bm.getHeight() + ")", outputPath, -10000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new ErrnoException2(e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}
			}
		} else if (format == ImageFormat.PDF) { // 임시 JPEG 를 만들어 PDF 에 넣는다.
			Logger.debug(LBitmapCodec.class, "saveBitmap: built-in PDF");
			// The temporary JPEG sits beside the output. The same options map is passed, so
			// "subsampling" applies, and the recursive call picks native or system JPEG by config.
			String tmpJpegFilePath = outputPath + "___"; // 임시 저장할 JPEG 파일의 이름
			
			try {
				saveBitmap(bm, tmpJpegFilePath, ImageFormat.JPEG, quality, backgroundColor, options);
			} catch (ErrnoException2 e) {
				// The temporary file is removed before rethrowing, and a failed delete is ignored.
				try {
					LIoUtil.delete(tmpJpegFilePath);
				} catch (ErrnoException2 ignored) {
				}
				throw e;
			}

			// These defaults are used unless options holds a two-element int[] under "Size".
			int pageWidth = 598; // 기본 페이지 너비
			int pageHeight = 842; // 기본 페이지 높이
			// Fit names are compared ignoring case, and any other value keeps 0.
			int fitType = 0; // 0: 기본, 1: Fill, 2: Stretch
			
			if (options != null) {
				int size[] = (int[]) options.get("Size");
				if (size != null && size.length == 2) {
					pageWidth = size[0];
					pageHeight = size[1];
				}
				
				String fit = (String) options.get("Fit");
				
				if (fit != null) {
					if (fit.equalsIgnoreCase("Fill")) {
						fitType = 1;
					} else if (fit.equalsIgnoreCase("Stretch")) {
						fitType = 2;
					}
				}
			}
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(outputPath);
				PdfDocument PDFfile = new PdfDocument();
				PDFfile.open(fos, pageWidth, pageHeight);
				// The page layout is given the bitmap's pixel size.
				PDFfile.addImage(tmpJpegFilePath, bm.getWidth(), bm.getHeight(), fitType, null, null);
				PDFfile.finish();
			} catch (ErrnoException2 e) {
				e.printStackTrace();
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new ErrnoException2(e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}
				try {
					LIoUtil.delete(tmpJpegFilePath); // 임시로 저장된 JPEG 를 지운다.
				} catch (ErrnoException2 e) {
					e.printStackTrace();
				}
			}
		} else {
			// BMP, UNKNOWN and a null format all end here with errno -10000.
			throw new ErrnoException2("write(format=" + format + ")", outputPath, -10000);
		}
	}
	
	/**
	 * 포멧에 따른 mime type 을 리턴한다.
	 *
	 * @param format 포멧
	 * @return image/jpeg, image/png....
	 */
	public static String getMimeType(ImageFormat format) {
		if (format == ImageFormat.JPEG) {
			return "image/jpeg";
		} else if (format == ImageFormat.PNG) {
			return "image/png";
		} else if (format == ImageFormat.GIF) {
			return "image/gif";
		} else if (format == ImageFormat.BMP) {
			return "image/bmp";
		} else if (format == ImageFormat.WEBP) {
			return "image/webp";
		} else if (format == ImageFormat.PDF) {
			return "application/pdf";
		}
		return "image/unknown";
	}
	
	/**
	 * 해당 포멧을 문자열로 변환한다.
	 *
	 * @param format 이미지포멧
	 * @return 포멧의 문자열
	 */
	public static String getFormatName(ImageFormat format) {
		if (format == ImageFormat.JPEG) {
			return "JPEG";
		} else if (format == ImageFormat.PNG) {
			return "PNG";
		} else if (format == ImageFormat.GIF) {
			return "GIF";
		} else if (format == ImageFormat.BMP) {
			return "BMP";
		} else if (format == ImageFormat.WEBP) {
			return "WEBP";
		} else if (format == ImageFormat.PDF) {
			return "PDF";
		}
		return "???";
	}
	
	/**
	 * 이미지 품질 적용 가능한 포멧 인지 확인한다.
	 *
	 * @param format 포멧
	 * @return JPEG, WEBP, PDF = true, 그 외 false
	 */
	public static boolean supportsQuality(ImageFormat format) {
		// PDF counts because its image is embedded as a JPEG at the given quality.
		return (format == ImageFormat.JPEG || format == ImageFormat.WEBP || format == ImageFormat.PDF);
	}
	
	/**
	 * 문자열을 토대로 포멧을 찾는다.
	 *
	 * @param name 포멧패턴 문자열
	 * @return 맨처음에 찾은 해당 포멧을 리턴한다. 끝까지 못찾으면 ImageFormat.UNKNOWN 을 리턴한다.
	 */
	public static ImageFormat fromName(String name) {
		// The match is exact and case-sensitive. A null name throws NullPointerException.
		if (name.equals("JPEG"))
			return ImageFormat.JPEG;
		else if (name.equals("PNG"))
			return ImageFormat.PNG;
		else if (name.equals("GIF"))
			return ImageFormat.GIF;
		else if (name.equals("BMP"))
			return ImageFormat.BMP;
		else if (name.equals("WEBP"))
			return ImageFormat.WEBP;
		else if (name.equals("PDF"))
			return ImageFormat.PDF;
		return ImageFormat.UNKNOWN;
	}
	
	/**
	 * 비트맵에 대한 JPEG 압축데이터의 사이즈를 구한다.
	 *
	 * @param bm              비트맵 객체
	 * @param quality         이미지 품질
	 * @param subsampling     서브샘플링, 예측 (111,222,333,444)
	 * @param backgroundColor 배경색 ARGB
	 * @return JPEG 압축데이터의 사이즈.
	 * @throws ErrnoException2 ErrnoException2.
	 */
	public static int calculateJpegSize(Bitmap bm, int quality, int subsampling, int backgroundColor) throws ErrnoException2 {
		if (bm == null || bm.isRecycled()) {
			throw new ErrnoException2("bitmap is null", null, 22);
		}
		
		boolean canUseNative = false;
		
		Bitmap.Config config = bm.getConfig();
		
		// There is no system-coder fallback here, so other configs fail with -10000.
		if (config != null && (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.RGB_565)) {
			canUseNative = true;
		}
		if (!canUseNative) {
			throw new ErrnoException2("Non-supported Bitmap.Config", null, -10000);
		}
		
		Logger.debug(LBitmapCodec.class, "calculateJpegSize: built-in JPEG");
		
		backgroundColor |= 0xFF000000;
		try {
			// With a null path, native returns the compressed byte count, and a negative value
			// means failure.
			int size = saveBitmapToJpeg(bm, null, quality, subsampling, backgroundColor);
			if (size < 0) {
				throw new ErrnoException2("error", "ret=" + size, -10000);
			}
			return size;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw new PlainException(e);
		}
	}
	
	/**
	 * Gif 이미지를 저장하기 위하여 gif 파일을 연다.
	 *
	 * @param outputPath 출력 gif 파일 경로
	 * @param width      origial Width
	 * @param height     origial Height
	 * @throws ErrnoException2 에서 파일 열기에 실패했을 때 ErrnoException2.
	 */
	public static void openAnimatedGif(String outputPath, int width, int height) throws ErrnoException2 {
		// The path is stored before opening so that errors from later frames and close can name
		// it.
		gifPath = outputPath;
		try {
			int ret = aniGifOpen(outputPath, width, height);
			if (ret != 0) {
				throw new ErrnoException2("write", outputPath, ret);
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw new PlainException(e);
		}
	}
	
	/**
	 * 해당 비트맵을 GIF frame 을 쓴다.
	 *
	 * @param bm              해당 비트맵 객체
	 * @param timeInterval    Delay 되는 시간
	 * @param quality         이미지 품질
	 * @param backgroundColor 배경색 ARGB
	 * @param pngMinAlpha     투명색아래로는 투명하게 처리하는 값 ?
	 * @throws ErrnoException2 에서 파일 쓰기에 실패했을 때 ErrnoException2.
	 */
	public static void addGifFrame(Bitmap bm, int timeInterval, int quality, int backgroundColor, int pngMinAlpha) throws ErrnoException2 {
		try {
			// Milliseconds are converted to hundredths of a second with a minimum of 1, e.g. 250
			// gives 25 and 5 gives 1.
			int delay = Math.max(timeInterval / 10, 1);
			backgroundColor |= 0xFF000000;
			int ret = aniGifAddFrame(bm, delay, quality, backgroundColor, pngMinAlpha);
			if (ret != 0) {
				throw new ErrnoException2("write", gifPath, ret);
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw new PlainException(e);
		}
	}
	
	/**
	 * 해당 gif 을 닫는다.
	 *
	 * @throws ErrnoException2 에서 파일 쓰기에 실패했을 때 ErrnoException2.
	 */
	public static void closeAnimatedGif() throws ErrnoException2 {
		try {
			int ret = aniGifClose();
			if (ret != 0) {
				throw new ErrnoException2("write", gifPath, ret);
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw new PlainException(e);
		}
	}
	
	/**
	 * 파일 데이터를 통해 ImageFormat 을 구한다.
	 *
	 * @param headerBuffer 이미지에 대한 파일 데이터
	 * @param headerSize   Byte Size( 최소 2 ~ 12 )
	 * @return ImageFormat
	 */
	private static ImageFormat detectFormat(byte[] headerBuffer, int headerSize) {
		// headerSize is 0 when the stream is empty, and anything under 2 gives UNKNOWN. The
		// two-byte signatures are tested first. WEBP needs 12 bytes and PDF needs 4.
		if (headerSize < 2) {
			return ImageFormat.UNKNOWN;
		}
		int b0 = headerBuffer[0] & 0xFF;
		int b1 = headerBuffer[1] & 0xFF;
		if (b0 == 0xFF && b1 == 0xD8) {
			return ImageFormat.JPEG;
		}
		if (b0 == 137 && b1 == 80) {
			return ImageFormat.PNG;
		}
		if (b0 == 71 && b1 == 73) {
			return ImageFormat.GIF;
		}
		if (b0 == 66 && b1 == 77) {
			return ImageFormat.BMP;
		}
		if (headerSize >= 12) {
			// RIFF (52 49 46 46) xx xx xx xx WEBP (57 45 42 50)
			if (headerBuffer[0] == 0x52 && headerBuffer[1] == 0x49 && headerBuffer[2] == 0x46 && headerBuffer[3] == 0x46) {
				if (headerBuffer[8] == 0x57 && headerBuffer[9] == 0x45 && headerBuffer[10] == 0x42 && headerBuffer[11] == 0x50) {
					return ImageFormat.WEBP;
				}
			}
		}
		if (headerSize >= 4) {
			if (headerBuffer[0] == 0x25 && headerBuffer[1] == 0x50 && headerBuffer[2] == 0x44 && headerBuffer[3] == 0x46) {
				return ImageFormat.PDF;
			}
		}
		
		return ImageFormat.UNKNOWN;
	}
	
	/**
	 * Detect ImageFormat from Stream
	 *
	 * @param is Stream   앞에서 12바이트를 읽어서 ImageFormat을 확인한다.
	 * @return ImageFormat UNKNOWN 이면 알수 없는 ImageFormat.
	 */
	public static ImageFormat detectFormat(BufferedInputStream is) throws IOException {
		// mark and reset leave the stream at its start for the caller. The 128-byte limit covers
		// the 12 bytes read. Reads until 12 bytes arrive or the stream ends.
		is.mark(128);
		try {
			byte buffer[] = new byte[4 * 3];
			int size = 0, count;
			while (size < buffer.length && (count = is.read(buffer, size, buffer.length - size)) != -1) {
				size += count;
			}
			
			return detectFormat(buffer, size);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			is.reset();
		}
	}
	
	/**
	 * MimeType 으로 부터... Format을 추출한다.
	 *
	 * @param mimeType mime type
	 * @return ImageFormat
	 */
	public static ImageFormat formatFromMimeType(String mimeType) {
		if (mimeType == null) {
			return ImageFormat.UNKNOWN;
		}
		// image/jpg is accepted as an alias, and matching is case-sensitive.
		if (mimeType.equals("image/jpeg")
				|| mimeType.equals("image/jpg")) {
			return ImageFormat.JPEG;
		} else if (mimeType.equals("image/png")) {
			return ImageFormat.PNG;
		} else if (mimeType.equals("image/gif")) {
			return ImageFormat.GIF;
		} else if (mimeType.equals("image/bmp")) {
			return ImageFormat.BMP;
		} else if (mimeType.equals("image/webp")) {
			return ImageFormat.WEBP;
		} else if (mimeType.equals("application/pdf") || mimeType.equals("application/x-pdf")) {
			return ImageFormat.PDF;
		}
		return ImageFormat.UNKNOWN;
	}
	
	/**
	 * ImageFormat 으로 부터 이미지 확장자명을 받는다.
	 *
	 * @param format 이미지 포멧
	 * @return Format에 따른 extension 을 리턴한다.
	 */
	public static String getExtension(ImageFormat format) {
		if (format == ImageFormat.JPEG) {
			return ".jpg";
		} else if (format == ImageFormat.PNG) {
			return ".png";
		} else if (format == ImageFormat.GIF) {
			return ".gif";
		} else if (format == ImageFormat.BMP) {
			return ".bmp";
		} else if (format == ImageFormat.WEBP) {
			return ".webp";
		} else if (format == ImageFormat.PDF) {
			return ".pdf";
		}
		return ".---";
	}
	
	/**
	 * All native entry points are static synchronized, so they share the class lock and only one
	 * native encode or animated-GIF step runs at a time.
	 */
	private synchronized static native int saveBitmapToJpeg(Bitmap bm, String outputPath, int quality, int subsampling, int backgroundColor);
	
	private synchronized static native int saveBitmapToGif(Bitmap bm, String outputPath, int minOpaqueAlpha, int backgroundColor, int pngMinAlpha);
	
	private synchronized static native int aniGifOpen(String outputPath, int width, int height);
	
	private synchronized static native int aniGifAddFrame(Bitmap bm, int delay, int quality, int backgroundColor, int pngMinAlpha);
	
	private synchronized static native int aniGifClose();
}
