/*
 * Handles the buttons of the chroma subsampling dialog. One button opens a help page, OK commits
 * the pending value held in result[0] to the spinner, and any other button only closes the dialog.
 */
package app.activity.dialogs;

import android.content.Context;

import app.activity.AppSettings;

import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;

class ChromaOptionListener implements DialogBuilder.ButtonClickListener {
    final FormatSpinner owner;
    final Context context;
    final int[] result;

    ChromaOptionListener(FormatSpinner owner, Context context, int[] result) {
        this.owner = owner;
        this.context = context;
        this.result = result;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        // The help button leaves the dialog open, so the user can come back to it after reading.
        if (which == 1) {
            ExternalLinks.openFaqPage(context, "chroma-subsampling");
        } else if (which == 0) {
            builder.dismissDialog();
            // Nothing is stored or redrawn when the pending choice equals the current one.
            if (result[0] != owner.chromaSubsampling) {
                owner.chromaSubsampling = result[0];

                // Only JPEG and PDF persist the choice to settings; for any other format the new
                // value lives only in the spinner.
                if (owner.format == LBitmapCodec.ImageFormat.JPEG) {
                    AppSettings.setJpegSubsampling(owner.chromaSubsampling);
                } else if (owner.format == LBitmapCodec.ImageFormat.PDF) {
                    AppSettings.setPdfSubsampling(owner.chromaSubsampling);
                }

                owner.updateOptions();
                owner.refresh();
            }
        } else {
            builder.dismissDialog();
        }
    }
}
