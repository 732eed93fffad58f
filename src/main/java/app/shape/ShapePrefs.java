package app.shape;

import core.settings.SettingsStore;

/**
 * The Class ShapePrefs.
 */
public class ShapePrefs {

    /** The Constant PREFIX. */
    public static final String PREFIX = "Shape.";

    /**
     * put a string value.
     *
     * @param key   The key.
     * @param value The value to be stored.
     */
    public static void putString(String key, String value) {
        // Every key gets the "Shape." prefix here, so callers pass the bare key. For example,
        // "Rect.RoundCorners" is stored as "Shape.Rect.RoundCorners".
        SettingsStore.getInstance().putString(PREFIX + key, value);
    }

    /**
     * get a string value.
     *
     * @param key        The key. If not known the default value is returned.
     * @param defValue   The default value.
     * @return The value for the key.
     */
    public static String getString(String key, String defValue) {
        // Uses the same prefix as the put methods, so a bare key reads back what was stored under
        // it.
        return SettingsStore.getInstance().getString(PREFIX + key, defValue);
    }

    /**
     * get an integer.
     *
     * @param key        The key.
     * @param defValue   The default value.
     * @return The stored value.
     */
    public static int getInt(String key, int defValue) {
        return SettingsStore.getInstance().getInt(PREFIX + key, defValue);
    }

    /**
     * put an integer.
     *
     * @param key   The key.
     * @param value The value
     */
    public static void putInt(String key, int value) {
        SettingsStore.getInstance().putInt(PREFIX + key, value);
    }

    /**
     * Get a boolean value.
     *
     * @param key        The key.
     * @param defValue   The default value.
     * @return The boolean value.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return SettingsStore.getInstance().getBoolean(PREFIX + key, defValue);
    }

    /**
     * put a boolean value.
     *
     * @param key           The key.
     * @param value		    The stored value.
     */
    public static void putBoolean(String key, boolean value) {
        SettingsStore.getInstance().putBoolean(PREFIX + key, value);
    }
}
