/*
 * Runnable that opens a fixed permissions help page through ExternalLinks.openUrl, using the
 * context given at construction.
 */
package app.activity;

import android.content.Context;

import app.activity.dialogs.ExternalLinks;

class OpenHelpPageTask implements Runnable {
    final AlbumPickerView owner;
    final Context context;
    OpenHelpPageTask(AlbumPickerView view, Context context1) {
        owner = view;
        context = context1;
    }

    @Override
    public void run() {
        ExternalLinks.openUrl(context, "https://help.example/help/q-permissions.html");
    }
}
