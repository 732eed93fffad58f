/*
 * Deferred action that opens the system document picker for font files and routes the result to
 * FontPickResultListener under the "FONT_MANAGER_GET_TTF" request key.
 */
package app.activity;

import android.content.Intent;

class OpenFontManagerRunnable implements Runnable {
    final FontPickClickListener owner; final String uri;
    OpenFontManagerRunnable(FontPickClickListener owner, String uri) { this.owner = owner; this.uri = uri; }

    @Override
    public void run() {
        // The intent is built for multiple documents from the given uri, under the
        // "FontManager.OpenUri" key.
        Intent intent = StorageHelper.openMultipleDocumentsIntent("FontManager.OpenUri", uri);
        // The owner's owner launches the picker, so the result returns there and is passed to the
        // listener built from this runnable.
        owner.owner.startActivityForCallback("FONT_MANAGER_GET_TTF", intent, new FontPickResultListener(this));
    }
}
