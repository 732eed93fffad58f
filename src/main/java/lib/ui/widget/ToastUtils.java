/*
 * Shows centred short or long toasts from text or from a string resource id. The public methods
 * resolve the text and pass a Toast duration to showToastOnUiThread, which switches to the
 * application context and, for an Activity, posts the work to its UI thread. showToast builds the
 * toast, through ToastCompat before Android 8.0 (O), and shows it.
 */
package lib.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import app.language.LocaleManager;
import lib.ui.widget.compat.ToastCompat;

public class ToastUtils {

    static void showToast(Context context, String text, final int duration) {
        Toast toast;
        // Releases before O get ToastCompat.makeText; O and later use the framework Toast
        // directly.
        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            toast = ToastCompat.makeText(context, text, duration);
        }
        else {
            toast = Toast.makeText(context, text, duration);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void showToastOnUiThread(Context context, String text, final int duration) {
        // Only an Activity offers runOnUiThread, so any other context shows the toast on the
        // calling thread, with exceptions logged.
        if (context instanceof Activity) {

            Context ctx = context.getApplicationContext();
            ((Activity) context).runOnUiThread(new ToastRunnable(ctx, text, duration));
        } else {
            Context ctx = context.getApplicationContext();
            try {
                showToast(ctx, text, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showShort(Context context, String text) {
        showToastOnUiThread(context, text, Toast.LENGTH_SHORT);
    }
    
    public static void showShort(Context context, int stringResourceId) {
        showToastOnUiThread(context, LocaleManager.getString2(context, stringResourceId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        showToastOnUiThread(context, text, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int stringResourceId) {
        showToastOnUiThread(context, LocaleManager.getString2(context, stringResourceId), Toast.LENGTH_LONG);
    }
}
