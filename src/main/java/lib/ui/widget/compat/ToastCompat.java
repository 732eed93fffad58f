package lib.ui.widget.compat;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the toasts that ToastUtils shows on Android before 8.0.
 */
public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
