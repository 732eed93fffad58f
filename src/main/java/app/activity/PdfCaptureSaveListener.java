/*
 * Handles the save dialog for a PDF page capture. On button 0 it names the capture after the
 * source file and the page, crops the page bitmap to the selected rectangle when needed, and
 * points the activity's image info at a capture URI. Any other button only closes the dialog.
 */
package app.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import app.exception.ErrnoException2;
import app.security.FileUtil;
import app.photo.info.ImageInfo;
import lib.image.bitmap.BitmapHelper;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PdfCaptureSaveListener implements DialogBuilder.ButtonClickListener {
    final ToolPdfCaptureActivity activity;
    final AlphaAdjustPanel rectProvider;

    PdfCaptureSaveListener(ToolPdfCaptureActivity activity, AlphaAdjustPanel rectProvider) {
        this.activity = activity;
        this.rectProvider = rectProvider;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();

        switch (button) {
            case 0: {
                // Falls back to "pdf" plus the current date as yyyyMMdd when the source path gives
                // no usable base name or reading it throws; Locale.US keeps the digits ASCII.
                String pdfName = null;
                try {
                    pdfName = FileUtil.getBaseName(FileUtil.getPath(activity, activity.sourceUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pdfName == null || pdfName.isEmpty()) {
                    pdfName = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                    pdfName = "pdf" + pdfName;
                }
                // currentPage is zero-based, so a base name of report with page index 0 gives
                // report_1.
                pdfName += "_" + (activity.currentPage + 1);

                // The previous crop bitmap is released before a new one may be stored.
                activity.cropBitmap.recycle();
                Rect bounds = rectProvider.getRect();
                // A crop is made only when the selected rectangle differs in size from the page; a
                // rectangle of the page's full size uses the page directly.
                if (bounds.width() != activity.pageBitmap.getWidth() ||
                        bounds.height() != activity.pageBitmap.getHeight()) {
                    try {
                        Bitmap bitmap = BitmapHelper.createBlankBitmap(bounds.width(), bounds.height(), activity.pageBitmap.getConfig());
                        Rect src = new Rect(0, 0, bounds.width(), bounds.height());
                        Canvas canvas = new Canvas(bitmap);
                        // Copies the bounds region of the page into the new bitmap at its origin,
                        // so a 300 x 200 rectangle at (100, 50) yields a 300 x 200 image.
                        BitmapHelper.drawBitmapRect(canvas, activity.pageBitmap.getBitmap(), bounds, src, null, false);
                        BitmapHelper.releaseCanvas(canvas);
                        activity.cropBitmap.setBitmap(bitmap);
                        Uri pathUri = new Uri.Builder()
                                .scheme("capture").authority("pdf").appendPath(pdfName + ".jpg").build();
                        ImageInfo info = activity.menuListener.getImageInfo();
                        info.setBasicInfo(activity, pathUri, null, activity.cropBitmap.getWidth(), activity.cropBitmap.getHeight());
                        activity.menuHelper.refresh();
                        // Returns so the whole-page branch below is skipped.
                        return;
                    } catch (ErrnoException2 e) {
                        e.printStackTrace();
                        // On failure a short toast with string id 297 is shown, and the code falls
                        // through to the whole-page branch.
                        ToastUtils.showShort(activity, 297);
                    }
                }
                // Use the whole page when no crop is needed or cropping failed
                Uri pathUri = new Uri.Builder()
                        .scheme("capture").authority("pdf").appendPath(pdfName + ".jpg").build();
                ImageInfo info = activity.menuListener.getImageInfo();
                info.setBasicInfo(activity, pathUri, null, activity.pageBitmap.getWidth(), activity.pageBitmap.getHeight());
                activity.menuHelper.refresh();
            }
            break;
        }
    }
}
