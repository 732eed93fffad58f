package app.activity;

import app.activity.dialogs.FormatPicker;
import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;
import lib.image.bitmap.LBitmapCodec;

/**
 * Keeps the quality spinner and the background preview on the format chosen for the tiles.
 */
class ImageFormatCallback implements FormatPicker.FormatListener {
    final PuzzleCropView view;
    final FormatSpinner quality;
    final PreviewView preview;

    ImageFormatCallback(PuzzleCropView view, FormatSpinner quality, PreviewView preview) {
        this.view = view;
        this.quality = quality;
        this.preview = preview;
    }

    @Override
    public void onFormatSelected(LBitmapCodec.ImageFormat format) {
        quality.setImageFormat(format);
        preview.setImageFormat(format);
    }
}
