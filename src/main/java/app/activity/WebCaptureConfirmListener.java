/*
 * Handles every button of the capture crop dialog. The dialog is dismissed first, and only button
 * 0 goes on, and only while a bitmap exists. If the chosen rectangle differs in size from the page
 * bitmap, the bitmap is replaced by a cropped copy. A capture URI with a time-stamped name is then
 * passed with the bitmap size to the image info, and the helper is refreshed.
 */
package app.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.exception.ErrnoException2;
import lib.image.bitmap.BitmapHelper;
import lib.ui.widget.DialogBuilder;

/**
 * The capture crop dialog's Save button: crops the page bitmap to the chosen rectangle and hands
 * it to the save panel as "capture://web/web<date>.jpg".
 */
class WebCaptureConfirmListener implements DialogBuilder.ButtonClickListener {
    final ToolWebCaptureActivity activity;
    final AlphaAdjustPanel cropPanel;

    WebCaptureConfirmListener(ToolWebCaptureActivity activity, AlphaAdjustPanel cropPanel) {
        this.activity = activity;
        this.cropPanel = cropPanel;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
        if (button != 0 || activity.bitmap == null) return;
        Rect bounds = cropPanel.getRect();
        if (bounds.width() != activity.bitmap.getWidth() || bounds.height() != activity.bitmap.getHeight()) {
            try {
                Bitmap bitmap = BitmapHelper.createBlankBitmap(bounds.width(), bounds.height(), activity.bitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                // The bounds region is drawn at the origin of the new bitmap, so a 100x50
                // rectangle at (20, 30) becomes a 100x50 image.
                BitmapHelper.drawBitmapRect(canvas, activity.bitmap, bounds, new Rect(0, 0, bounds.width(), bounds.height()), null, false);
                BitmapHelper.releaseCanvas(canvas);
                // The old bitmap is recycled only after the copy is drawn, and the copy then takes
                // its place for the steps that follow.
                BitmapHelper.recycleBitmap(activity.bitmap);
                activity.bitmap = bitmap;
            } catch (ErrnoException2 e) {
                // If the copy fails, the original bitmap is kept and nothing goes to the save
                // panel.
                activity.showError(26, null, e);
                return;
            }
        }
        // The name is a local time stamp to the second, formatted with a fixed locale so that the
        // digits do not vary by language.
        String name = "web" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        Uri uri = new Uri.Builder().scheme("capture").authority("web").appendPath(name + ".jpg").build();
        activity.helperListener.getImageInfo().setBasicInfo(activity, uri, null, activity.bitmap.getWidth(), activity.bitmap.getHeight());
        activity.helper.refresh();
    }
}
