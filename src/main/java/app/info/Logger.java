package app.info;

import android.util.Log;

/**
 * The app's log. Each message is tagged with the simple name of the class of the caller (or of
 * the class itself when a Class is passed) and goes to android.util.Log.
 */
public class Logger {

	private static final String TAG = "PhotoEditor";

	private static String format(Object owner, String message) {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner != null ? owner.getClass() : null;
		return (c != null ? c.getSimpleName() + ": " : "") + message;
	}

	public static void debug(Object owner, String message) {
		Log.d(TAG, format(owner, message));
	}

	public static void log(Object owner, String message) {
		Log.d(TAG, format(owner, message));
	}

	public static void info(Object owner, String message) {
		Log.i(TAG, format(owner, message));
	}

	public static void warn(Object owner, String message) {
		Log.w(TAG, format(owner, message));
	}

	public static void warning(Object owner, String message) {
		Log.w(TAG, format(owner, message));
	}

	public static void error(Object owner, String message) {
		Log.e(TAG, format(owner, message));
	}

	/** A usage event, logged like a message. */
	public static void event(Object owner, String name) {
		Log.i(TAG, format(owner, "event: " + name));
	}

	public static void logEvent(Object owner, String name) {
		event(owner, name);
	}
}
