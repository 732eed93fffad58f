/*
 * Turns the browser's selected files into file URIs, in the order they are returned, and hands the
 * list back through returnUris.
 */
package app.activity;

import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

class FileUriClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;

    FileUriClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty selection still calls returnUris, with an empty list.
        ArrayList<Uri> uriList = new ArrayList<>();

        for (File file : activity.adapter.getSelectedFiles()) {
            uriList.add(Uri.fromFile(file));
        }

        activity.returnUris(uriList);
    }
}
