/*
 * Builds send intents that share one uri or a list of uris under the given MIME type.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class ShareIntents {
    public static Intent createShareIntent(String mimeType, Uri uri) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // The receiver gets read access to the shared content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent createShareMultipleIntent(String mimeType, ArrayList<Uri> uris) {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        intent.setType(mimeType);
        // The list goes under the same stream extra as the single uri, as a parcelable array list.
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        // Both builders add the same two flags, so the target runs as a new document and receivers
        // may read every uri in the list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
