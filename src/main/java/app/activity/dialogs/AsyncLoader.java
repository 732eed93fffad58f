/*
 * Runs a LoadJob in a TaskDialog at most once per key per process; a later call for a key already
 * in the static map calls the callback immediately instead.
 */
package app.activity.dialogs;

import android.content.Context;

import java.util.HashMap;

import lib.ui.widget.TaskDialog;

public class AsyncLoader {
    private static HashMap<String, Boolean> cache = new HashMap<>();

    public static void load(Context context, String key, int position, Callback callback) {
        if (cache.containsKey(key)) {
            callback.onFinished();
            return;
        }
        // The key is recorded before the task starts, so a repeat call while loading already takes
        // the immediate-callback path.
        cache.put(key, true);
        TaskDialog loader = new TaskDialog(context);
        loader.setOnDoneListener(new LoadCompleteListener(key, position, callback));
        loader.start(new LoadJob(position));
    }

    public interface Callback {
        void onFinished();
    }
}
