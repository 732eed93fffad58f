package app.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import app.exception.ErrnoException2;
import lib.image.bitmap.BitmapHelper;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

class VideoCaptureListener implements DialogBuilder.ButtonClickListener {
    final FilenameInputView filenameView;
    final AlphaAdjustPanel adjustPanel;
    final ToolVideoCaptureActivity activity;

    VideoCaptureListener(ToolVideoCaptureActivity activity, AlphaAdjustPanel adjustPanel, FilenameInputView filenameView) {
        this.activity = activity;
        this.adjustPanel = adjustPanel;
        this.filenameView = filenameView;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int buttonId) {
        dialog.dismissDialog();
        if (buttonId == 0) {
            Rect rect = this.adjustPanel.getRect();
            // Only the size is compared. Example: a 1920x1080 frame with a 1920x1080 rect is kept
            // as is, while a 1280x720 rect produces a new 1280x720 bitmap.
            if (!(rect.width() == this.activity.frameBitmap.getWidth() && rect.height() == this.activity.frameBitmap.getHeight())) {
                try {
                    // The crop keeps the source bitmap config and copies the rect region to the
                    // new bitmap's origin.
                    Bitmap croppedBitmap = BitmapHelper.createBlankBitmap(rect.width(), rect.height(), this.activity.frameBitmap.getConfig());
                    Rect destRect = new Rect(0, 0, rect.width(), rect.height());
                    Canvas canvas = new Canvas(croppedBitmap);
                    BitmapHelper.drawBitmapRect(canvas, this.activity.frameBitmap, rect, destRect, null, false);
                    BitmapHelper.releaseCanvas(canvas);
                    // The old frame is recycled before the field is pointed at the crop;
                    // recycleBitmap's return value is immediately replaced.
                    this.activity.frameBitmap = BitmapHelper.recycleBitmap(this.activity.frameBitmap);
                    this.activity.frameBitmap = croppedBitmap;
                } catch (ErrnoException2 e) {
                    // If the crop fails, the frame stays uncropped, a short toast is shown, and
                    // the info below is recorded for the full frame.
                    e.printStackTrace();
                    ToastUtils.showShort(this.activity, 297);
                } catch (Throwable th) {
                    throw th;
                }
            }
            // The filename becomes a path segment; Uri.Builder.appendPath encodes characters that
            // are not allowed in a path.
            Uri uri = new Uri.Builder().scheme("capture").authority("video").appendPath(this.filenameView.getFilename()).build();
            // Width and height are read after any crop, so they describe the bitmap actually kept.
            this.activity.orientationCallback.getImageInfo().setBasicInfo(this.activity, uri, null, this.activity.frameBitmap.getWidth(), this.activity.frameBitmap.getHeight());
            this.activity.orientationHelper.refresh();
        }
    }
}
