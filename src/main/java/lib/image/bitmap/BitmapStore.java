/*
 * Keeps one bitmap in memory, writes it to an app file either as JPEG plus a separate alpha file
 * or as a native LZ4 dump, and reads it back by checking the file header. store() picks the writer
 * from compress mode 1 or 2, while restore() and restoreFromPath() call readHeader, which reports
 * LZ4 only when the file starts with the S000 magic and otherwise sends the file to the JPEG
 * decoder. Every path that replaces or removes the bitmap also clears the cached BitmapShader and
 * its shaderTried flag, so getShader builds a fresh one for the new image. Ownership moves
 * explicitly: setBitmap recycles the old bitmap, while takeBitmap, transfer and swapBitmap hand
 * bitmaps over without recycling them.
 */
package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import app.exception.ErrnoException2;
import app.exception.PlainException;
import app.info.Logger;
import app.analytics.Analytics;
import app.security.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import lib.image.filter.jni.LNativeFilter;

/**
 * Holds a bitmap and stores it to or restores it from files, either as JPEG or LZ4.
 */
public class BitmapStore
{
    /**
     * Called after store() and restore() with the bitmap's current size, whether or not the write
     * or read succeeded; restore() passes haveAlpha as the last argument.
     */
    public interface StoreListener {
        boolean onStored(Context ctx, long id, int width, int height, boolean movable);
    }

    /**
     * Used to resolve the store directory paths, and passed on to listeners and analytics.
     */
    private Context context;

    private Bitmap bitmap; // main image
    private BitmapShader shader; // shader over the main image
    /**
     * Set once a shader build has been attempted, so a missing bitmap does not cause a retry on
     * every getShader call until the bitmap changes.
     */
    private boolean shaderTried;
    /**
     * Shared by drawScaled and resize mode 0; filtering is on by default, and mode 0 switches it
     * off only for its own draw.
     */
    private Paint paint; // resizing

    public BitmapStore(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
    }

    /**
     * Moves the bitmap into a new store without recycling it, leaving this store empty. The new
     * store's setBitmap recycles nothing because that store starts without a bitmap.
     */
    public synchronized BitmapStore transfer() {
        shader = null;
        shaderTried = false;

        BitmapStore to = new BitmapStore(context);
        to.setBitmap(bitmap);
        bitmap = null;
        return to;
    }

    public synchronized void recycle() {
        shader = null;
        shaderTried = false;
        // Frees the pixels and keeps whatever the helper returns as the new field value.
        bitmap = BitmapHelper.recycleBitmap(bitmap);
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    // Hands the bitmap over to the caller; this store no longer holds it.
    public synchronized Bitmap takeBitmap() {
        // The shader wraps the outgoing bitmap, so it is dropped together with it.
        shader = null;
        shaderTried = false;

        Bitmap oldBitmap = bitmap;
        bitmap = null;
        return oldBitmap;
    }

    public synchronized BitmapShader getShader() {
        // Built lazily, once per bitmap; the debug line is logged even when no bitmap exists and
        // the result stays null.
        if (shader == null && !shaderTried) {
            shaderTried = true;
            shader = bitmap != null ? new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP)
                    : null;
            Logger.debug(this, "BitmapShader created");
        }
        return shader;
    }


    public synchronized Bitmap.Config getConfig() {
        // An empty store reports ARGB_8888, so size and config queries never need a null check.
        return hasBitmap() ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    public synchronized int getHeight() {
        return hasBitmap() ? bitmap.getHeight() : 0;
    }

    public synchronized long getPixelCount() {
        // The cast to long comes before the multiply: 50000 x 50000 is 2,500,000,000, which would
        // overflow an int.
        return hasBitmap() ? (long) bitmap.getWidth() * bitmap.getHeight() : 0;
    }

    public synchronized int getWidth() {
        return hasBitmap() ? bitmap.getWidth() : 0;
    }

    public synchronized boolean hasBitmap() {
        // A bitmap that was recycled elsewhere counts as absent, so the getters report 0 for it.
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Restores from basePath + "-b" (the image) and basePath + "-a" (the alpha). The old bitmap is
     * detached under the lock but recycled outside it, so if decoding fails the store is left
     * empty and false is returned.
     */
    private boolean decodeFromFile(String path, boolean alpha) {
        Bitmap freeBitmap;
        synchronized (this) {
            shader = null;
            shaderTried = false;
            freeBitmap = bitmap;
            bitmap = null;
        }
        BitmapHelper.recycleBitmap(freeBitmap);

        Bitmap draw;
        try {
            BitmapFactory.Options options = BitmapHelper.createOptions(
                    alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565, false);
            draw = BitmapHelper.loadBitmapFromPath(path + "-b", options, true, false, null);
        }
        catch (Exception ex) {
            return false;
        }

        // to recover the alpha values.
        if (alpha) {
            try {
                // The decoded image is copied into a blank bitmap of the same size and config, and
                // the native call then writes the saved alpha into that copy.
                Bitmap alphaBitmap = BitmapHelper.createBlankBitmap(draw.getWidth(), draw.getHeight(), draw.getConfig());
                Canvas canvas = new Canvas(alphaBitmap);
                BitmapHelper.drawBitmapAt(canvas, draw, 0, 0, null, false);
                BitmapHelper.releaseCanvas(canvas);
                BitmapHelper.recycleBitmap(draw);
                draw = alphaBitmap;

                try {
                    LNativeFilter.restoreAlpha(draw, path + "-a");
                }
                catch (UnsatisfiedLinkError ignored) {
                	// Errors in the alpha step are only printed; the bitmap is still installed and
                	// true is returned.
                	ignored.printStackTrace();
                }
            }
            catch (ErrnoException2 ignored) {
            	ignored.printStackTrace();
            }
        }

        // Only the finished bitmap is published, so other threads see either no bitmap or the
        // complete one.
        synchronized (this) {
            bitmap = draw;
            shader = null;
            shaderTried = false;
        }
        return true;
    }


    public synchronized void setBitmap(Bitmap newBitmap) {
        // Recycles whatever is held first, so a caller must not keep using the previous bitmap
        // after replacing it.
        recycle();
        bitmap = newBitmap;
        shader = null;
        shaderTried = false;
    }

    public synchronized void swapBitmap(BitmapStore from) {
        // Both bitmaps are taken out before either setBitmap call, so the recycle inside setBitmap
        // finds nothing and neither image is freed.
        Bitmap to = from.takeBitmap();
        from.setBitmap(takeBitmap());
        setBitmap(to);
    }

    /**
     * Mode 1 writes JPEG and mode 2 writes LZ4, both to store/<id>.b; any other mode returns false
     * without calling the listener. An empty store writes nothing and still counts as success.
     */
    public boolean store(long id, boolean haveAlpha, int compressMode, StoreListener listener) {
        System.currentTimeMillis();
        boolean ok;

        if (compressMode == 1) {
            ok = storeJpeg(id, haveAlpha);
        }
        else if (compressMode == 2) {
            ok = storeLz4(id, haveAlpha);
        }
        else {
            return false;
        }

        if (listener != null) {
            try {
                listener.onStored(context, id, getWidth(), getHeight(), haveAlpha);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        try {
            new File(FileUtil.resolve(context, "store", id + ".b")).length();
        }
        catch (ErrnoException2 ex) {
        	ex.printStackTrace();
        }
        return ok;
    }

    /**
     * Fills arrayOut with [isLz4, width, height, bpp]. A file shorter than 10 bytes, or one
     * without the S000 magic, returns true with {0, 0, 0, 32}, which sends the caller to the JPEG
     * path. A bad size or depth after the magic, or any I/O error such as a missing file, returns
     * false.
     */
    private static boolean readHeader(String path, int[] arrayOut) {
    	FileInputStream in = null;

    	try {
	        in = new FileInputStream(path);

	        byte[] header = new byte[10];
	        int n = in.read(header);
	        if (n != 10) {
	            arrayOut[0] = 0;
	            arrayOut[1] = 0;
	            arrayOut[2] = 0;
	            arrayOut[3] = 32;
	            return true;
	        }

	        if (header[0] != 'S' || header[1] != '0' || header[2] != '0' ||
	            header[3] != '0') {
	            arrayOut[0] = 0;
	            arrayOut[1] = 0;
	            arrayOut[2] = 0;
	            arrayOut[3] = 32;
	            return true;
	        }

	        // Width and height are big-endian 16-bit values; for example, bytes 0x01 0x2C give
	        // 300.
	        int width = ((header[4] & 0xff) << 8) | (header[5] & 0xff);
	        int height = ((header[6] & 0xff) << 8) | (header[7] & 0xff);
	        int bpp = (header[8] & 0xff);


	        if (width <= 0 || height <= 0 || width >= 65536 || height >= 65536) {
	        	return false;
	        }
	        // Only 16 and 32 bits per pixel are accepted, matching the RGB_565 and ARGB_8888
	        // configs chosen later.
	        if (bpp != 16 && bpp != 32) {
	        	return false;
	        }

	        arrayOut[0] = 1;
	        arrayOut[1] = width;
	        arrayOut[2] = height;
	        arrayOut[3] = bpp;
	        return true;
    	}
        catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
        	if (in != null) {
        		try {
        			in.close();
        		}
        		catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
        return false;
    }


    private boolean storeLz4(long id, boolean haveAlpha) {
        if (!hasBitmap()) {
            return true;
        }

        Bitmap backupBitmap;

        synchronized (this) {
            // Only the reference is read under the lock; the slow native write runs outside it, so
            // other synchronized calls are not held up.
            backupBitmap = bitmap;
        }

        try {
            LNativeFilter.storeBitmap(backupBitmap, FileUtil.resolve(context, "store", id + ".b"));
            return true;
        }
        catch (UnsatisfiedLinkError ex) {
        	ex.printStackTrace();
        	return false;
        }
        catch (ErrnoException2 ex) {
        	ex.printStackTrace();
        	return false;
        }
    }


    /**
     * The JPEG or LZ4 path is chosen from the file header, not from the caller. For LZ4 only the
     * stored width and height are used, and the config comes from the caller. The listener runs
     * only when the header could be read.
     */
    public boolean restore(long id, Bitmap.Config config, boolean haveAlpha, StoreListener listener) {
        System.currentTimeMillis();
        boolean ok;

        try {
            String testPath = FileUtil.resolve(context, "store", id + ".b");
            int[] header = new int[4];
            boolean headerOk = readHeader(testPath, header);
            if (!headerOk) {
                return false;
            }

            boolean lz = header[0] > 0;
            int width = header[1];
            int height = header[2];

            if (lz) {
                ok = restoreLz4(id, config, width, height);
            }
            else {
                ok = restoreJpeg(id, config, haveAlpha);
            }
        }
        catch (ErrnoException2 ex) {
        	ex.printStackTrace();
            return false;
        }

        if (listener != null) {
            try {
                listener.onStored(context, id, getWidth(), getHeight(), haveAlpha);

            } catch (Throwable ignore) {
            	ignore.printStackTrace();
            }
        }

        return ok;
    }

    public boolean restoreFromPath(String basePath, boolean haveAlpha) {
        System.currentTimeMillis();
        boolean ok;

        int[] header = new int[4];
        // Unlike restore(), the pixel config for LZ4 comes from the stored bpp, where 32 gives
        // ARGB_8888 and 16 gives RGB_565.
        boolean headerOk = readHeader(basePath + "-b", header);
        if (!headerOk) {
            return false;
        }

        boolean lz4 = header[0] > 0;
        int width = header[1];
        int height = header[2];
        int depth = header[3];

        if (lz4) {
            Bitmap.Config mode = depth == 32 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            ok = restoreRecentLz4(basePath, mode, width, height);
        }
        else {
            ok = decodeFromFile(basePath, haveAlpha);
        }

        return ok;
    }


    /**
     * JPEG has no alpha channel, so it is written at quality 96 and, when alpha is requested, the
     * alpha goes natively to store/<id>.a. A failure writing the alpha is printed, but true is
     * still returned.
     */
    private boolean storeJpeg(long id, boolean alpha) {
        if (!hasBitmap()) {
            return true;
        }
        Bitmap bitmap;

        synchronized (this) {
            bitmap = this.bitmap;
        }

        try {
            LBitmapCodec.saveBitmap(bitmap, FileUtil.resolve(context, "store", id + ".b"),
                                LBitmapCodec.ImageFormat.JPEG, 96, Color.BLACK, null);
        }
        catch (ErrnoException2 ex) {
            return false;
        }

        if (alpha) {
            try {
                LNativeFilter.storeAlpha(bitmap, FileUtil.resolve(context, "store", id + ".a"));
            }
            catch (UnsatisfiedLinkError ex) {
            	ex.printStackTrace();
            }
            catch (ErrnoException2 ex) {
            	ex.printStackTrace();
            }
        }

        return true;
    }


    private boolean restoreJpeg(long id, Bitmap.Config config, boolean alpha) {
        Bitmap freeBitmap;
    	// Same sequence as decodeFromFile, but the paths come from the id and the caller supplies
    	// the decode config.
    	synchronized (this) {
    		shader = null;
    		shaderTried = false;
    		freeBitmap = bitmap;
    		bitmap = null;
    	}
    	BitmapHelper.recycleBitmap(freeBitmap);

        Bitmap draw;
        try {
            BitmapFactory.Options options = BitmapHelper.createOptions(config, false);
            draw = BitmapHelper.loadBitmapFromPath(FileUtil.resolve(context, "store", id + ".b"),
                                options, true, false, null);
        }
        catch (Exception ex) {
            return false;
        }

        // to recover the alpha values.
        if (alpha) {
            try {
                Bitmap alphaBitmap = BitmapHelper.createBlankBitmap(draw.getWidth(), draw.getHeight(), draw.getConfig());
                Canvas canvas = new Canvas(alphaBitmap);
                BitmapHelper.drawBitmapAt(canvas, draw, 0, 0, null, false);
                BitmapHelper.releaseCanvas(canvas);
                BitmapHelper.recycleBitmap(draw);
                draw = alphaBitmap;


                try {
                    LNativeFilter.restoreAlpha(draw, FileUtil.resolve(context, "store", id + ".a"));
                }
                catch (UnsatisfiedLinkError ex) {
                	ex.printStackTrace();
                }
                catch (ErrnoException2 ex) {
                	ex.printStackTrace();
                }
            }
            catch (ErrnoException2 ignored) {
            	ignored.printStackTrace();
            }
        }

        synchronized (this) {
            bitmap = draw;
            shader = null;
            shaderTried = false;
        }
        return true;
    }

    /**
     * The old bitmap is freed first, and a blank bitmap of the header's size is filled by native
     * code. On any failure the new bitmap is recycled, the store stays empty and false is
     * returned.
     */
    private boolean restoreLz4(long id, Bitmap.Config config, int width, int height) {
        Bitmap reuse;
        synchronized (this) {
            shader = null;
            shaderTried = false;
            reuse = bitmap;
            bitmap = null;
        }
        reuse = BitmapHelper.recycleBitmap(reuse);

        try {
        	String path = FileUtil.resolve(context, "store", id + ".b");
            reuse = BitmapHelper.createBlankBitmap(width, height, config);
            if (!LNativeFilter.restoreBitmap(reuse, path)) {
                throw new ErrnoException2("restoreLZ4: error");
            }

            synchronized (this) {
                bitmap = reuse;
                shader = null;
                shaderTried = false;
            }
            return true;
        }
        catch (UnsatisfiedLinkError ex) {
        	ex.printStackTrace();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }

        BitmapHelper.recycleBitmap(reuse);
        return false;
    }

    /**
     * Same as restoreLz4, but it reads basePath + "-b" directly instead of a path resolved from an
     * id.
     */
    private boolean restoreRecentLz4(String basePath, Bitmap.Config config, int width, int height) {
        Bitmap reuse;
        synchronized (this) {
            shader = null;
            shaderTried = false;
            reuse = bitmap;
            bitmap = null;
        }
        reuse = BitmapHelper.recycleBitmap(reuse);

        try {
            reuse = BitmapHelper.createBlankBitmap(width, height, config);
            if (!LNativeFilter.restoreBitmap(reuse, basePath + "-b")) {
                throw new ErrnoException2("restoreRecentLZ4: error");
            }

            synchronized (this) {
                bitmap = reuse;
                shader = null;
                shaderTried = false;
            }
            return true;
        }
        catch (UnsatisfiedLinkError ex) {
        	ex.printStackTrace();
        }
        catch (Exception e) {
        	e.printStackTrace();
        }

        BitmapHelper.recycleBitmap(reuse);
        return false;
    }

    // Reads an LZ4 stored bitmap, scaled down by a whole factor to fit within width x height.
	public static Bitmap loadScaled(String path, int width, int height) {
        // Returns null for a missing or invalid header, for a non-LZ4 file, or for a native
        // failure. The result is a new bitmap and is never attached to any store.
        boolean lz;
        int bitmapWidth;
        int bitmapHeight;
        int bpp;
        try {
            int[] header = new int[4];
            boolean headerOk = readHeader(path, header);
            if (!headerOk) {
                return null;
            }

            lz = header[0] > 0;
            bitmapWidth = header[1];
            bitmapHeight = header[2];
            bpp = header[3];
        }
        catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }

        if (!lz) {
            return null;
        }

        if (bitmapWidth > width || bitmapHeight > height) {
            // The factor is the larger of the floored per-axis ratios, at least 1. For example,
            // 4000x3000 into 1000x1000 gives max(4, 3) = 4, which yields 1000x750. Flooring means
            // 1500x1000 into 1000x1000 gives factor 1 and stays 1500x1000.
            int scale = Math.max(Math.max(bitmapWidth / width, 1), Math.max(bitmapHeight / height, 1));
            bitmapWidth = Math.max(bitmapWidth / scale, 1);
            bitmapHeight = Math.max(bitmapHeight / scale, 1);
        }

        Bitmap.Config config = bpp == 32 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap newBitmap = null;
        try {
            newBitmap = BitmapHelper.createBlankBitmap(bitmapWidth, bitmapHeight, config);
            if (!LNativeFilter.restoreScaledBitmap(newBitmap, path)) {
            	throw new ErrnoException2("readLZ4ScaledBitmap: error");
            }
            return newBitmap;
        }
        catch (UnsatisfiedLinkError ex) {
        	ex.printStackTrace();
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        }
        BitmapHelper.recycleBitmap(newBitmap);
        return null;
    }



    /**
     * Fallback used by resize for sizes above 32767: it stretches the canvas by the
     * target-to-source ratio on each axis and draws through the filtering paint.
     */
    private Bitmap drawScaled(int targetW, int targetH) {
        float scaleW = ((float) targetW) / bitmap.getWidth();
        float scaleH = ((float) targetH) / bitmap.getHeight();
        Bitmap newBitmap = BitmapHelper.createBlankBitmap(targetW, targetH, getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.scale(scaleW, scaleH,0, 0);
        BitmapHelper.drawBitmapAt(canvas, bitmap, 0,0, paint, false);
        BitmapHelper.releaseCanvas(canvas);
        return newBitmap;
    }

    public static int modeFromName(String name) {
        // Only "fast" maps to mode 0; any other name, including null, maps to 1.
        if ("fast".equals(name)) return 0;
        return 1;
    }

    /**
     * Returns a new bitmap of targetW x targetH and leaves the stored one untouched. An empty
     * store, or a config other than ARGB_8888 or RGB_565, throws with code 22.
     */
    public Bitmap resize(int targetW, int targetH, int scaleMode)
            throws ErrnoException2 {
        if (!hasBitmap()) {
            throw new ErrnoException2("resizeBitmap", null, 22);
        }
        if (getConfig() != Bitmap.Config.ARGB_8888 &&
                getConfig() != Bitmap.Config.RGB_565) {
            throw new ErrnoException2("resizeBitmap", null, 22);
        }

        // Mode 0 draws without bitmap filtering.
        if (scaleMode == 0) {
            Bitmap newBitmap = BitmapHelper.createBlankBitmap(targetW, targetH, getConfig());
            Canvas canvas = new Canvas(newBitmap);
            // The paint is shared, so filtering is switched back on after this draw for drawScaled
            // to use.
            paint.setFilterBitmap(false);

            Rect from = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect to = new Rect(0, 0, targetW, targetH);

            BitmapHelper.drawBitmapRect(canvas, bitmap, from, to, paint, false);
            paint.setFilterBitmap(true);
            BitmapHelper.releaseCanvas(canvas);
            return newBitmap;
        }
        else if (bitmap.getWidth() > 32767 ||
                bitmap.getHeight() > 32767 ||
                targetW > 32767 || targetH > 32767) {
            Analytics.logEvent(context, "etc", "resampling-too-big");
            return drawScaled(targetW, targetH);
        }

        Bitmap newBitmap = BitmapHelper.createBlankBitmap(targetW, targetH, getConfig());
        try {
            LNativeFilter.scale(bitmap, newBitmap);
            return newBitmap;
        }
        catch (UnsatisfiedLinkError ex) {
            // The unused target is freed before the link error is rethrown, wrapped in
            // PlainException.
            BitmapHelper.recycleBitmap(newBitmap);
            throw new PlainException(ex);
        }
    }

    public static String nameForMode(int compressMode) {
        // Maps 0 back to "fast" and every other value to "smooth", the reverse of modeFromName for
        // 0 and 1.
        return compressMode == 0 ? "fast" : "smooth";
    }

    public static boolean isValidMode(int mode) {
        // Accepts exactly the two compress modes that store() handles.
        return mode == 1 || mode == 2;
    }
}
