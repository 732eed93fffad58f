package app.activity;

import android.content.Context;

/**
 * Message for a save that the storage refused (read-only, no access, missing folder): a known
 * folder gets "cannot write to this folder", otherwise "cannot write to this location".
 */
class SaveErrorHelper {
    static int getErrorMessageId(Context context, String path) {
        return path != null ? 372 : 33;
    }
}
