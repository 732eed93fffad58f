/*
 * Static helpers that decode images into Bitmaps and produce transformed copies: EXIF orientation,
 * rotation by quarter or arbitrary angles, cropping, fitting and center-cropping, along with
 * rectangle fitting and sample-size arithmetic. Most transform methods allocate a blank
 * destination, set up a Canvas transform, draw the source through drawBitmapAt, then detach the
 * canvas with releaseCanvas. Helper-allocated results get DENSITY_NONE, so later drawing does not
 * apply density scaling. The two loaders share one two-pass flow: an optional bounds-only decode
 * that reports size and format to a DecodeCallback, then a fresh stream for the full decode and an
 * optional config conversion. Checked failures escape without being declared, through sneakyThrow.
 */
package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;

import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;

import app.info.Logger;
import app.metadata.ExifOrientationReader;
import app.security.FileUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import lib.image.filter.jni.LNativeFilter;

public class BitmapHelper {
	
	/**
	 * Builds decode options for full-resolution, unscaled decoding in the given config. Flags that
	 * newer platforms ignore are set only below their API cutoffs. The sRGB color space is
	 * requested only on API 26 and later, where the field exists. Passing justDecodeBounds as true
	 * makes the loaders run their bounds-only first pass.
	 */
	public static BitmapFactory.Options createOptions(Bitmap.Config inPreferredConfig, boolean justDecodeBounds) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (Build.VERSION.SDK_INT < 21) {
			options.inPurgeable = true;
			options.inInputShareable = true;
		}
		if (Build.VERSION.SDK_INT < 24) {
			options.inPreferQualityOverSpeed = true;
			options.inDither = false;
		}
		if (Build.VERSION.SDK_INT >= 26) {
			options.inPreferredColorSpace = android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB);
		}
		options.inPreferredConfig = inPreferredConfig;
		// inScaled false keeps the decoder from applying density scaling, so outWidth, outHeight
		// and the decoded bitmap match the file's pixel size.
		options.inScaled = false;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = justDecodeBounds;
		return options;
	}
	
	/**
	 * Always produces a new mutable bitmap. An orientation the reader rejects still yields a copy,
	 * so callers can recycle the source either way. Orientations the reader reports as rotated
	 * swap width and height.
	 */
	public static Bitmap applyExifOrientation(Bitmap src, int orientation) throws ErrnoException2
	{
		if (!ExifOrientationReader.isValidOrientation(orientation))
			return copyBitmap(src, src.getConfig(), true);
		int angle=ExifOrientationReader.orientationToDegrees(orientation);
		boolean flip=ExifOrientationReader.isFlipped(orientation);
		boolean swap=ExifOrientationReader.isRotated(orientation);
		int W=src.getWidth(),H=src.getHeight(),w=W,h=H;
		if (swap) { w=H; h=W; }
		Bitmap dst=createBlankBitmap(w,h,src.getConfig());
		Canvas canvas=new Canvas(dst);
		
		// Canvas operations act on the drawing in reverse order. The source is therefore rotated
		// first, and the result is then mirrored across the destination width.
		if (flip) { canvas.translate(w,0f); canvas.scale(-1f, 1f); }
		// Each rotation turns about the origin and is then translated back into view. At 90
		// degrees a source point (x, y) lands at (H - y, x), so the source's top-left corner ends
		// at the right edge of a destination H pixels wide.
		if(angle == 90) { canvas.translate(H, 0f); canvas.rotate(angle, 0f, 0f); } 
		else if (angle == 180) { canvas.translate(W,H); canvas.rotate(angle, 0f, 0f); } 
		else if (angle == 270) { canvas.translate(0f,W); canvas.rotate(angle, 0f, 0f); }

		drawBitmapAt(canvas, src, 0f, 0f, null, false);
		releaseCanvas(canvas);
		return dst;
	}

	/**
	 * Returns false for null or for bitmaps without an alpha channel; otherwise it asks the native
	 * filter with threshold, and a nonzero result means transparent. If the native call fails,
	 * including when the library is not loaded, the bitmap is treated as transparent.
	 */
	public static boolean hasTransparency(Bitmap src, int threshold) {

		if(src==null || !src.hasAlpha()) return false;
			
			try {
				long t=System.currentTimeMillis();
				int ret= LNativeFilter.hasAlpha(src, threshold);
				t=System.currentTimeMillis()-t;
				Logger.log(BitmapHelper.class, "hasAlpha: ret=" + ret + ",elapsed time=" + t + "ms");
				return ret==0?false:true;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (Throwable e){
				e.printStackTrace();
			}
			
			return true;
	}
	
	/**
	 * Quarter-turn rotation used by rotateBitmap(int). An angle of 0 still draws into a fresh
	 * copy. It uses the same translate-then-rotate mapping as applyExifOrientation, without
	 * flipping.
	 */
	private static Bitmap rotateRightAngle(Bitmap src,int angle)
	{
		int W=src.getWidth(),H=src.getHeight(),w=W,h=H;
		if(angle == 90 || angle == 270) {
			w=H; h=W;
		}
		Bitmap dst = createBlankBitmap(w,h,src.getConfig());
		Canvas canvas=new Canvas(dst);
		
		if(angle == 90) { canvas.translate(H, 0f); canvas.rotate(angle, 0f, 0f); } 
		else if (angle == 180) { canvas.translate(W,H); canvas.rotate(angle, 0f, 0f); } 
		else if (angle == 270) { canvas.translate(0f,W); canvas.rotate(angle, 0f, 0f); }
		drawBitmapAt(canvas, src, 0f, 0f, null, false);
		releaseCanvas(canvas);
		
		return dst;
	}

	/**
	 * Allocates a W x H bitmap in config. An OutOfMemoryError becomes an OutOfMemoryException
	 * carrying the requested size, and other exceptions are wrapped in ErrnoException2. The outer
	 * catch rethrows them unchecked, so the method needs no throws clause.
	 */
	public static Bitmap createBlankBitmap(int W,int H, Bitmap.Config config) {

		try {
			try {
				Bitmap bitmap = Bitmap.createBitmap(W, H, config);
				if (bitmap == null) throw new OutOfMemoryException("bitmap=null,width=" + W + ",height=" + H);
				// With Bitmap.DENSITY_NONE, canvases draw this bitmap without density
				// scaling.
				bitmap.setDensity(Bitmap.DENSITY_NONE);

				return bitmap;
			}catch(OutOfMemoryError e) {
				e.printStackTrace();
				throw new OutOfMemoryException(e,"width="+W+",height="+H);
			}catch(Exception e) {
				throw new ErrnoException2(e);
			}
		}catch(Throwable t) {
			throw sneakyThrow(t);
		}

	}
	
	/**
	 * Copies the W x H region whose top-left corner is at (x, y) in src. Drawing at (-x, -y)
	 * places that source pixel at the destination origin; for example, x=10 and y=20 map source
	 * (10, 20) to (0, 0). Parts of the region outside src stay as allocated.
	 */
	public static Bitmap cropBitmap(Bitmap src,int x,int y,int W,int H,Bitmap.Config config) throws ErrnoException2
	{
		try{
			Bitmap dst = Bitmap.createBitmap(W, H, config);
			if(dst==null) throw new OutOfMemoryException("bitmap=null,width="+W+",height="+H);
			dst.setDensity(Bitmap.DENSITY_NONE);
			Canvas canvas=new Canvas(dst);
			Paint paint=new Paint();
			// The paint enables anti-alias, but drawBitmapAt is passed false. The draw therefore
			// runs with anti-alias off and bitmap filtering on, and the paint's setting is
			// restored afterwards.
			paint.setAntiAlias(true); paint.setDither(false); paint.setFilterBitmap(true);
			drawBitmapAt(canvas, src, -x, -y, paint, false);
			releaseCanvas(canvas);
			return dst;
		}catch(OutOfMemoryError e) {
			e.printStackTrace();
			throw new OutOfMemoryException(e,"width="+W+",height="+H);
		}catch(Exception e) {
			throw new ErrnoException2(e);
		}
	}
	
	/**
	 * Bitmap.copy returns null when the config cannot be produced or memory runs out. That case is
	 * reported as an OutOfMemoryException, just like a real OutOfMemoryError.
	 */
	public static Bitmap copyBitmap(Bitmap src, Bitmap.Config config,boolean isMutable) throws ErrnoException2
	{
		try{
			Bitmap dst=src.copy(config,isMutable);
			if (dst==null) throw new OutOfMemoryException("bitmap=null,width="+src.getWidth()+",height="+src.getHeight());
			dst.setDensity(Bitmap.DENSITY_NONE);
			return dst;
		}catch(OutOfMemoryError e) {
			e.printStackTrace();
			throw new OutOfMemoryException(e,"width="+src.getWidth()+",height="+src.getHeight());
		}catch(Exception e) {
			throw new ErrnoException2(e);
		}
	}
	
	/**
	 * Always returns null, so a caller can recycle and clear a reference in one statement, as in
	 * bmp = recycleBitmap(bmp). Null input is ignored.
	 */
	public static Bitmap recycleBitmap(Bitmap bitmap)
	{
		if (bitmap!=null) bitmap.recycle();
		return null;
	}

	/**
	 * Detaches the bitmap so the canvas keeps no reference to it. Failures are only printed,
	 * because the drawing is already finished.
	 */
	public static void releaseCanvas(Canvas canvas) {
		try {
			canvas.setBitmap(null);
		}catch(Exception e){ e.printStackTrace(); }
	}

	// Draws with the given anti-alias setting and restores the paint's previous one afterwards
	public static void drawBitmapAt(Canvas canvas, Bitmap src, float x, float y, Paint paint, boolean antiAlias){
		// -1 means the paint was left alone, while 0 or 1 records the previous anti-alias value to
		// put back after drawing. A null paint skips all of this, so antiAlias has no effect in
		// that case.
		int setAA=-1;
		if (null!=paint) {
			boolean oldAA=paint.isAntiAlias();
			if (antiAlias!=oldAA) {
				paint.setAntiAlias(antiAlias);
				setAA=oldAA?1:0;
			}
		}
		canvas.drawBitmap(src, x, y, paint);
		if (setAA>=0) paint.setAntiAlias(setAA>0);
	}
	/**
	 * Same anti-alias save and restore as drawBitmapAt; it draws the inRect part of src scaled
	 * into outRect.
	 */
	public static void drawBitmapRect(Canvas canvas, Bitmap src, Rect inRect, Rect outRect, Paint paint, boolean antiAlias){
		int setAA=-1;
		if (null!=paint) {
			boolean oldAA=paint.isAntiAlias();
			if (antiAlias!=oldAA) {
				paint.setAntiAlias(antiAlias);
				setAA=oldAA?1:0;
			}
		}
		canvas.drawBitmap(src, inRect, outRect, paint);
		if (setAA>=0) paint.setAntiAlias(setAA>0);
	}
	/**
	 * Float-rectangle variant of drawBitmapRect, with the same anti-alias handling.
	 */
	public static void drawBitmapRectF(Canvas canvas, Bitmap src, Rect inRect, RectF outRect, Paint paint, boolean antiAlias){
		int setAA=-1;
		if (null!=paint) {
			boolean oldAA=paint.isAntiAlias();
			if (antiAlias!=oldAA) {
				paint.setAntiAlias(antiAlias);
				setAA=oldAA?1:0;
			}
		}
		canvas.drawBitmap(src, inRect, outRect, paint);
		if (setAA>=0) paint.setAntiAlias(setAA>0);
	}
	/**
	 * Draws src through matrix, with the same temporary anti-alias override.
	 */
	public static void drawBitmapMatrix(Canvas canvas, Bitmap src, Matrix matrix, Paint paint, boolean antiAlias){
		int setAA=-1;
		if (null!=paint) {
			boolean oldAA=paint.isAntiAlias();
			if (antiAlias!=oldAA) {
				paint.setAntiAlias(antiAlias);
				setAA=oldAA?1:0;
			}
		}
		canvas.drawBitmap(src, matrix, paint);
		if (setAA>=0) paint.setAntiAlias(setAA>0);
	}

	/**
	 * Receives the bounds-pass results before the full decode. The loaders pass the very options
	 * object they then decode with, so changes made here, such as a new inSampleSize, apply to the
	 * full decode.
	 */
	public interface DecodeCallback {
		void onDecoded(BitmapFactory.Options options, LBitmapCodec.ImageFormat format);
	}
	/**
	 * Decodes the image behind uri. With inJustDecodeBounds set, a first stream reads only size
	 * and format and hands them to decodeCallback; with no callback, or with keepOptions false,
	 * the method returns null and the size stays in options.outWidth and outHeight. Otherwise a
	 * second stream is opened, because the first was consumed, and the full image is decoded.
	 */
	public static Bitmap loadBitmapFromUri(Context context,Uri uri,BitmapFactory.Options inOptions,boolean keepOptions,boolean forceConvert,
	                                       DecodeCallback decodeCallback) {
		InputStream stream = null;
		BufferedInputStream bstream = null;
		BitmapFactory.Options options = inOptions;

		try{
			if(uri==null) throw new FileMissingException(null, null);
			try{
				if(options.inJustDecodeBounds) {
					stream = context.getContentResolver().openInputStream(uri);
					if(stream==null) {
						throw new FileDecodeException(uri.toString(), FileUtil.describeUri(context,uri));
					}
					bstream = new BufferedInputStream(stream, 1024);
					LBitmapCodec.ImageFormat format = LBitmapCodec.detectFormat(bstream);
					Logger.log(BitmapHelper.class, "loadBitmap: format=" + format);
					BitmapFactory.decodeStream(bstream, null, options); // read width and height first
					// A failed bounds decode leaves outWidth or outHeight at -1, which is reported
					// as a decode failure.
					if (options.outWidth < 0 || options.outHeight < 0)
						throw new FileDecodeException(uri.toString(), FileUtil.describeUri(context,uri));

					if (decodeCallback != null) decodeCallback.onDecoded(options, format);
					else keepOptions = false;

					try {
						bstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Clearing both references keeps the finally block from closing the already
					// closed stream a second time.
					stream = bstream = null;
				}
				if(!keepOptions) return null;
				// now read the whole image
				stream = context.getContentResolver().openInputStream(uri);
				if(stream==null)
					throw new FileDecodeException(uri.toString(), FileUtil.describeUri(context,uri));
				bstream = new BufferedInputStream(stream, 1024);
				LBitmapCodec.ImageFormat format = LBitmapCodec.detectFormat(bstream);
				Logger.log(BitmapHelper.class, "loadBitmap: format=" + format);
				// Reset so the same options object decodes pixels on this pass.
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeStream(bstream, null, options); // read whole image
				if (bitmap == null)
					throw new FileDecodeException(uri.toString(), FileUtil.describeUri(context,uri));
				try {
					bstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				stream = bstream = null;

				// A GIF's transparent color is looked up separately; zero is treated as none. Any
				// nonzero value forces the conversion below.
				int transparentColor=0;
				if (format == LBitmapCodec.ImageFormat.GIF) {
					transparentColor = GifDecoder.findTransparentColorFromUri(context, uri);
				}
				// Conversion runs when forced or when a GIF transparent color needs fixing. It
				// copies when the decoded config is neither ARGB_8888 nor RGB_565, when it differs
				// from inPreferredConfig, or when a transparent color is present. Example: forced,
				// decoded RGB_565 with ARGB_8888 preferred gives a copy; ARGB_8888 decoded and
				// preferred with no transparent color keeps the bitmap.
				if (forceConvert || transparentColor != 0) {
					Bitmap.Config config = bitmap.getConfig();
					if ((config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565)
							|| (config != options.inPreferredConfig || transparentColor != 0)) {
						Logger.log(BitmapHelper.class, "converting config: " + config + " -> " + options.inPreferredConfig);
						Bitmap retBmp;
						try {
							retBmp = copyBitmap(bitmap, options.inPreferredConfig, true);
						}finally {
							// The decoded bitmap is recycled whether or not the copy succeeds.
							recycleBitmap(bitmap);
						}
						bitmap = retBmp;
					}
					if (transparentColor != 0)
						GifDecoder.fixTransparentColor(bitmap,transparentColor);
				}
				bitmap.setDensity(Bitmap.DENSITY_NONE);
				return bitmap;
			}catch(OutOfMemoryError e) {
				throw new OutOfMemoryException(e);
			}catch(FileNotFoundException e) {
				throw new FileMissingException(uri.toString(),FileUtil.describeUri(context,uri));
			}catch(ErrnoException2 e) {
				throw e;
			}
			catch(Exception e) {
				// Other exceptions are wrapped. Errno 21, a directory opened as a file, is
				// reported as a decode failure for this uri.
				e=new ErrnoException2(e);
				if (((ErrnoException2)e).matchesErrno(21 /* EISDIR */))
					throw new FileDecodeException(uri.toString(),FileUtil.describeUri(context,uri));
				throw e;
			}finally {
				// Closing the buffered wrapper also closes the stream under it. The raw stream is
				// closed directly only when no wrapper was made.
				if (bstream!=null) {
					try {
						bstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else if (stream!=null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Throwable t){
			throw sneakyThrow(t);
		}
	}
	/**
	 * File-path twin of loadBitmapFromUri, with the same two-pass flow, null-return cases and
	 * conversion rules. A FileNotFoundException becomes a FileMissingException naming the path.
	 * Here the full-decode stream stays open through the conversion and is closed by finally.
	 */
	public static Bitmap loadBitmapFromPath(String path, BitmapFactory.Options inOptions, boolean keepOptions, boolean forceConvert,
	                                        DecodeCallback decodeCallback) {
		BufferedInputStream stream = null;
		BitmapFactory.Options options=inOptions;
		
		try {
			if(path==null) throw new FileMissingException(null, null);
			try{
				if(options.inJustDecodeBounds) {
					stream = new BufferedInputStream(new FileInputStream(path), 1024);
					LBitmapCodec.ImageFormat format = LBitmapCodec.detectFormat(stream);
					Logger.log(BitmapHelper.class, "loadBitmap: format=" + format);
					BitmapFactory.decodeStream(stream, null, options);
					if(options.outWidth<0 || options.outHeight<0)
						throw new FileDecodeException(path,path);

					if (decodeCallback != null) decodeCallback.onDecoded(options, format);
					else keepOptions = false;

					try {
						stream.close();
					} catch (IOException e) { e.printStackTrace(); }
					stream = null;
				}
				if(!keepOptions) return null;
				
				stream = new BufferedInputStream(new FileInputStream(path), 1024);
				LBitmapCodec.ImageFormat format = LBitmapCodec.detectFormat(stream);
				Logger.log(BitmapHelper.class, "loadBitmap: format=" + format);
				
				options.inJustDecodeBounds=false;
				Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
				if(bitmap==null)
					throw new FileDecodeException(path,path);
				int transparentColor=0;
				if (format == LBitmapCodec.ImageFormat.GIF) {
					transparentColor = GifDecoder.findTransparentColor(path);
				}
				if (forceConvert || transparentColor != 0) {
					Bitmap.Config config = bitmap.getConfig();
					if ((config != Bitmap.Config.ARGB_8888 && config != Bitmap.Config.RGB_565)
							|| (config != options.inPreferredConfig || transparentColor != 0)) {
						Logger.log(BitmapHelper.class, "converting config: " + config + " -> " + options.inPreferredConfig);
						Bitmap retBmp;
						try {
							retBmp = copyBitmap(bitmap, options.inPreferredConfig, true);
						} finally {
							recycleBitmap(bitmap);
						}
						bitmap = retBmp;
					}
					if (transparentColor != 0)
						GifDecoder.fixTransparentColor(bitmap,transparentColor);
				}
				bitmap.setDensity(Bitmap.DENSITY_NONE);
				return bitmap;
			}catch(OutOfMemoryError e) {
				throw new OutOfMemoryException(e);
			}catch(FileNotFoundException e) {
				throw new FileMissingException(path,path);
			}catch(ErrnoException2 e) {
				throw e;
			}
			catch(Exception e) {
				e=new ErrnoException2(e);
				if (((ErrnoException2)e).matchesErrno(21 /* EISDIR */))
					throw new FileDecodeException(path,path);
				throw e;
			}finally{
				// Only one reference needs closing, because the buffered wrapper is created
				// together with its file stream.
				if (stream!=null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(Throwable t){
			throw sneakyThrow(t);
		}
	}

	// scale & center
	public static Bitmap fitBitmap(Bitmap src, int fitToW, int fitToH, boolean fixedAspect)
			throws ErrnoException2
	{
		Bitmap dst; Canvas canvas;
		float ratioW,ratioH,W,H,x,y;
		W=src.getWidth(); H=src.getHeight();
		// An unchanged size still returns a mutable copy rather than src itself.
		if (fitToW==W && fitToH==H)
			return copyBitmap(src, src.getConfig(), true);

		dst=createBlankBitmap(fitToW,fitToH,src.getConfig());
		// W and H are floats, so these ratios divide in floating point. With fixedAspect both axes
		// take the smaller ratio, and x and y center the image in source units before scaling.
		// Example: 200x100 into 100x100 gives ratio 0.5, x = 0 and y = (100/0.5 - 100)/2 = 50,
		// which leaves 25 destination pixels above and below a 50-pixel-high image.
		ratioW=fitToW/W; ratioH=fitToH/H; x=0f; y=0f;
		if (fixedAspect) {
			ratioW=ratioH=Math.min(ratioW,ratioH);
			x=((float)fitToW/ratioW-W)/2;
			y=((float)fitToH/ratioH-H)/2;
		}

		canvas=new Canvas(dst);
		canvas.scale(ratioW, ratioH);
		Paint p=new Paint();
		p.setAntiAlias(true); p.setDither(false); p.setFilterBitmap(true);
		drawBitmapAt(canvas, src, x, y, p, false);
		releaseCanvas(canvas);
		return dst;
	}

	/**
	 * Scales src uniformly so it covers fillToW x fillToH, then crops the overflow evenly on both
	 * sides.
	 */
	public static Bitmap centerCropBitmap(Bitmap src, int fillToW, int fillToH)
			throws ErrnoException2
	{
		Bitmap dst;
		Canvas canvas;
		float scaleW,scaleH,W,H;
		W=src.getWidth(); H=src.getHeight();
		if (W==fillToW && H==fillToH)
			return copyBitmap(src, src.getConfig(), true);
		dst=createBlankBitmap(fillToW,fillToH,src.getConfig());
		scaleW=fillToW/W; scaleH=fillToH/H;
		// Taking the larger ratio guarantees full coverage. Example: 200x100 into 100x100 gives
		// scale 1 and a draw offset of x = (100 - 200)/2 = -50, which cuts 50 pixels from each
		// side.
		scaleW=scaleH=Math.max(scaleW, scaleH);
		canvas=new Canvas(dst);
		canvas.scale(scaleW, scaleH);
		Paint p=new Paint();
		p.setAntiAlias(true); p.setDither(false); p.setFilterBitmap(true);
		drawBitmapAt(canvas, src, ((float)fillToW/scaleW-W)/2, ((float)fillToH/scaleH-H)/2, p, false);
		releaseCanvas(canvas);
		return dst;
	}
	
	public static Bitmap rotateBitmap(Bitmap src,int angle)
	{
		// Negative angles are brought into 0..359: -450 becomes -450 + 2*360 = 270, and -90
		// becomes 270.
		if (angle<0) angle=(angle+(-angle/360+1)*360)%360;
		else angle%=360;
		if (angle==0 || angle==90 || angle==180 || angle==270)
			return rotateRightAngle(src,angle);
		int W=src.getWidth(),H=src.getHeight();
		int[] size=getRotatedBounds(W,H,angle);
		int w=size[0],h=size[1];
		Bitmap dst=createBlankBitmap(w,h,src.getConfig());
		Canvas canvas=new Canvas(dst);
		// Other angles widen the output to getRotatedBounds and rotate around its center, with the
		// source drawn centered; corners left uncovered stay as allocated.
		canvas.rotate(angle, w*0.5f, h*0.5f);
		drawBitmapAt(canvas, src, (w-W)*0.5f, (h-H)*0.5f, null, angle%90!=0);
		releaseCanvas(canvas);
		return dst;
	}

	/**
	 * The editor's Rotation and Straighten: turns by any angle with optional flips. Quarter turns
	 * swap the sides exactly; other angles widen the canvas (corners filled with background), or
	 * with autoCrop shrink it as Straighten does until no corner is left empty.
	 */
	public static Bitmap rotateBitmap(Bitmap src, float angle, boolean flipX, boolean flipY, boolean autoCrop, int background)
	{
		int w=src.getWidth(), h=src.getHeight();
		// The nearest quarter turn decides the base orientation. For example, 100 degrees rounds
		// to one turn, so the sides swap, while 30 degrees rounds to none.
		boolean swap=Math.round(angle/90)%2!=0;
		int bw=swap? h: w, bh=swap? w: h;
		// Only the residual angle, within -45..45 degrees, widens the bounds. The quarter-turn
		// part is already covered by the swapped base size.
		int[] bounds=getRotatedBounds(bw, bh, angle-90*Math.round(angle/90));
		int ow=bounds[0], oh=bounds[1];
		if (autoCrop) {
			// autoCrop divides the base size by the larger growth ratio. Example: 100x100 at 10
			// degrees gives bounds of 115x115 and a ratio of 1.15, so the output is a
			// round(100/1.15) = 87 square.
			float max=Math.max((float)bounds[0]/bw, (float)bounds[1]/bh);
			ow=Math.max(1, Math.round(bw/max));
			oh=Math.max(1, Math.round(bh/max));
		}
		// The output is ARGB_8888 whatever the source config. It is filled with background first,
		// so uncovered corners take that color.
		Bitmap out=Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(out);
		canvas.drawColor(background);
		Matrix m=new Matrix();
		// The matrix steps run in order. The source is centered on the origin and flipped there,
		// so mirroring is about its center; it is then rotated by the full angle and moved to the
		// output center.
		m.postTranslate(-w/2.0f, -h/2.0f);
		m.postScale(flipX? -1: 1, flipY? -1: 1);
		m.postRotate(angle);
		m.postTranslate(ow/2.0f, oh/2.0f);
		canvas.drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/**
	 * Returns the axis-aligned width and height of a W x H box turned by angle degrees about its
	 * center, truncated to int. Example: 100x100 at 45 degrees spans about 141.42 and is returned
	 * as 141; 100x50 at 90 degrees gives 50x100.
	 */
	public static int[] getRotatedBounds(int W,int H,float angle)
	{
		// Four corners of bitmap, before rotated
		float[][] corners= {
			{-W/2f, H/2f},
			{W/2f, H/2f},
			{-W/2f, -H/2f},
			{W/2f, -H/2f},
		};
		double radians= 1.0*Math.PI*angle/180;
		float cosv= (float)Math.cos(radians);
		float sinv= (float)Math.sin(radians);

		// bounds of the rotated corners
		float left = 0;
		float right = 0;
		float top = 0;
		float bottom = 0;

		for (int i=0; i<corners.length;i++)
		{
			float x = corners[i][0];
			float y = corners[i][1];

			// Each corner is rotated by the angle. The direction of rotation does not change the
			// size of the bounds.
			float x1 = x * cosv + y * sinv;
			float y1 = -x * sinv + y * cosv;

			if(i == 0) {
				right = left = x1;
				top = bottom = y1;
				continue;
			}
			left = Math.min(left, x1);
			top = Math.min(top, y1);
			right = Math.max(right, x1);
			bottom = Math.max(bottom, y1);
		}
		int w=(int) (right - left);
		int h=(int) (bottom - top);
		return new int[]{w,h};
	}

	/**
	 * Shorthand for fitRectWithAspect, using the tile's own proportions as the aspect.
	 */
	public static void fitRect(Rect result,Rect mainRect,int x,int y,final int tileWidth,final int tileHeight,boolean keepAspect)
	{
		fitRectWithAspect(result,mainRect,x,y,tileWidth,tileHeight,keepAspect,tileWidth,tileHeight);
	}

	/**
	 * Sets result to a tileWidth x tileHeight rectangle centered on (x, y), shrunk to fit mainRect
	 * and then shifted to lie inside it.
	 */
	public static void fitRectWithAspect(Rect result,Rect mainRect,int x,int y,final int tileWidth,final int tileHeight, boolean keepAspect, float aspectW, float aspectH)
	{
		int w=tileWidth,h=tileHeight;
		if (keepAspect) {
			int maxWidth = mainRect.width();
			int maxHeight = mainRect.height();

			// When the tile is too large, the cross-multiplied test picks the limiting side:
			// h*maxWidth < w*maxHeight means the tile is relatively wider. Example: main 100x100
			// and tile 200x100 with aspect 200:100 give h = 100*100/200 = 50, then w = 50*200/100
			// = 100, a 100x50 result.
			if (w > maxWidth || h > maxHeight) {
				if (h * maxWidth < w * maxHeight) {
					h = (int) ((float)maxWidth * aspectH / aspectW);
					if (aspectW > aspectH)
						w = (int) ((float)h * aspectW / aspectH);
					else
						w = maxWidth;
				} else {
					w = (int) ((float)maxHeight * aspectW / aspectH);
					if (aspectH > aspectW)
						h = (int) ((float)w * aspectH / aspectW);
					else
						h = maxHeight;
				}
			}
		}
		else{
			// Without keepAspect each side is clamped on its own, which may change the
			// proportions.
			if (w > mainRect.width()) w=mainRect.width();
			if (h > mainRect.height()) h=mainRect.height();
		}
		result.left=x-w/2;result.top=y-h/2;
		result.right=result.left+w;result.bottom=result.top+h;

		{
			// Shifts rather than clips. When the rectangle is still larger than mainRect on an
			// axis, the left or top edge wins.
			int dx=0, dy=0;
			if (result.left < mainRect.left)
				dx = mainRect.left - result.left;
			else if (result.right > mainRect.right)
				dx = mainRect.right - result.right;
			if (result.top < mainRect.top)
				dy = mainRect.top - result.top;
			else if (result.bottom > mainRect.bottom)
				dy = mainRect.bottom - result.bottom;
			result.offset(dx, dy);
		}
	}

	// Smallest power of two that brings the image within the requested size
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int rawWidth = width;
        final int rawHeight = height;
        int inSampleSize = 1;

		// A non-positive requested size means no limit, so sampling stays at 1.
		if (reqWidth <= 0 || reqHeight <= 0) return 1;
		// Doubles until both sides fit. Example: 4000x3000 with a 1000x1000 request goes 1, 2, 4
		// and stops at 4, since 4000 <= 4000 and 3000 <= 4000.
		while (rawWidth > reqWidth*inSampleSize || rawHeight > reqHeight*inSampleSize) {
			inSampleSize *= 2;
		}
        return inSampleSize;
    }

	/**
	 * Doubles the sample size s until the sampled pixel count, width*height/(s*s), is at most
	 * maxBytes; each doubling cuts the pixel count by four. Example: 4000x3000 = 12,000,000 with
	 * maxBytes 1,000,000 stops at 4, since 12,000,000 <= 16,000,000. A non-positive maxBytes
	 * returns 1.
	 */
	public static int calculateSampleSizeForBytes(int width, int height, long maxBytes) {
		if (maxBytes <= 0) return 1;
		// Widened to long so that width*height does not overflow int.
		long pixels = (long)width*height;
		int inSampleSize = 1;
		while (pixels > maxBytes*inSampleSize*inSampleSize) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// After erasure the cast to the type parameter is unchecked, so the original throwable is
		// thrown as it is while callers see no checked exception. The RuntimeException return type
		// only lets callers write throw sneakyThrow(t), since the method never returns.
		throw (T) thrown;
	}

}
