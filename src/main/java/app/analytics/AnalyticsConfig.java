package app.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Remotely tunable values. There is no remote source, so each value is the default set at start
 * (ActivityTracker); a key without a default reads as 0 or null.
 */
public class AnalyticsConfig {

    private static final HashMap<String, Object> values = new HashMap<String, Object>();

    public static synchronized void setDefaults(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    /** Fetches new values; without a remote source the defaults stay. */
    public static void refresh() {
    }

    public static synchronized long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public static int getValue(String key) {
        return (int) getLong(key);
    }

    public static synchronized String getString(String key) {
        Object v = values.get(key);
        return v != null ? v.toString() : null;
    }
}
