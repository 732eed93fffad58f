/*
 * When a new image format is chosen, hands it to the quality spinner and the preview, and sets
 * which quality controls are visible.
 */
package app.activity;

import android.view.View;

import app.activity.dialogs.FormatPicker;
import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import lib.image.bitmap.LBitmapCodec;

class FormatChangeListener implements FormatPicker.FormatListener {
    final PreviewView previewView;
    final View qualityGroup;
    final FormatSpinner spinnerQuality;
    final FormatHost host;

    FormatChangeListener(FormatHost formatHost, FormatSpinner formatSpinner, View view, PreviewView previewView) {
        this.host = formatHost;
        this.spinnerQuality = formatSpinner;
        this.qualityGroup = view;
        this.previewView = previewView;
    }

    @Override
    public void onFormatSelected(LBitmapCodec.ImageFormat imageFormat) {
        this.spinnerQuality.setImageFormat(imageFormat);
        // The quality spinner is shown only when the format supports quality.
        this.spinnerQuality.setVisibility(LBitmapCodec.supportsQuality(imageFormat) ? View.VISIBLE : View.GONE);
        View view = this.qualityGroup;
        // The quality group is VISIBLE (0) only for JPEG and GONE (8) for every other format,
        // independent of the spinner's own supportsQuality check.
        LBitmapCodec.ImageFormat imageFormat2 = LBitmapCodec.ImageFormat.JPEG;
        int i = 8;
        if (imageFormat == imageFormat2) {
            i = 0;
        }
        view.setVisibility(i);
        this.previewView.setImageFormat(imageFormat);
    }
}
