/*
 * Runnable that fills the activity's page store from its renderer and page index, then posts the
 * view update and the nav button refresh to the UI thread.
 */
package app.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;

import lib.image.bitmap.BitmapHelper;

/**
 * Renders the current page at the screen's dpi (72 points to the inch), scaled down to the pixel
 * limit, into the page store, then shows it on the UI thread.
 */
class PdfRenderTask implements Runnable {
    final ToolPdfCaptureActivity activity;

    PdfRenderTask(ToolPdfCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PdfRenderer.Page page = null;
        try {
            page = activity.pdfRenderer.openPage(activity.currentPage);
            float scale = activity.screenDensityDpi / 72.0f;
            // The pixel product is computed as a long so it cannot overflow int on large pages.
            long pixels = (long) (page.getWidth() * scale) * (long) (page.getHeight() * scale);
            if (activity.maxPixels > 0 && pixels > activity.maxPixels) {
                // Both sides shrink by the square root of the ratio, so the area meets the limit:
                // 8,000,000 pixels against a 2,000,000 limit gives a factor of 0.5 per side.
                scale *= (float) Math.sqrt(activity.maxPixels / (double) pixels);
            }
            Bitmap bitmap = BitmapHelper.createBlankBitmap(Math.max(1, (int) (page.getWidth() * scale)), Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            // The bitmap is filled white first, because rendering draws on top of the bitmap's
            // existing pixels.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            activity.pageBitmap.setBitmap(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            activity.pageBitmap.recycle();
        } finally {
            // PdfRenderer allows only one open page at a time, so the page is closed even when
            // rendering fails.
            if (page != null) page.close();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.pdfPageView.setBitmap(activity.pageBitmap.getBitmap());
                activity.updateNavButtons();
            }
        });
    }
}
