package lib.ui.widget;

import android.content.Context;
import android.os.Handler;

/**
 * Posts work to the UI thread, to run after the current event has been handled.
 */
public class UiRunner extends Handler {

    public UiRunner(Context context) {
        super(context.getMainLooper());
    }
}
