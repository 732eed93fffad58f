/*
 * Click handler that opens the system document picker for a font file. It builds the MIME filter
 * first and hands the result on through an OpenFontManagerRunnable.
 */
package app.activity;

import android.view.View;
import android.webkit.MimeTypeMap;

final class FontPickClickListener implements View.OnClickListener {
    final BaseActivity owner;
    final Runnable onPicked;

    FontPickClickListener(BaseActivity baseActivity, Runnable runnable) {
        this.owner = baseActivity;
        this.onPicked = runnable;
    }

    @Override
    public void onClick(View v) {
        String mime = MimeTypeMap.getSingleton().hasMimeType("font/ttf") ? "font/*" : "*/*";
        StorageHelper.showOpenDocumentsDialog(this.owner, new OpenFontManagerRunnable(this, mime));
    }
}
