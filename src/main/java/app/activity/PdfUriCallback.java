/*
 * Finishes a picker-based PDF save by calling startExport with the picked Uri and the settings
 * read from the owning save dialog's widgets.
 */
package app.activity;

import android.net.Uri;

class PdfUriCallback
implements StorageHelper.UriPickedCallback {
    final PdfSaveCallback owner;

    PdfUriCallback(PdfSaveCallback pdfSaveCallback) {
        this.owner = pdfSaveCallback;
    }

    @Override
    public void onUriPicked(Uri uri) {
        this.owner.activity.startExport(uri, this.owner.quality.getQuality(), this.owner.color.getImageBackgroundColor(), this.owner.map, this.owner.checkBox.isChecked());
    }
}
