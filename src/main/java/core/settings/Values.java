package core.settings;

/**
 * Typed access over values kept as strings. SettingsStore and its list entries keep every value
 * as a string, so a value written as an int can be read back as a string and the other way round
 * (the settings import writes every value with putString). A value that does not parse gives the
 * default.
 */
abstract class Values {

    /** Returns the stored string, or null when the key is not set. */
    abstract String read(String key);

    abstract void write(String key, String value);

    public String getString(String key, String defaultValue) {
        String s = read(key);
        return s != null ? s : defaultValue;
    }

    public void putString(String key, String value) {
        write(key, value);
    }

    public void setString(String key, String value) {
        write(key, value);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(read(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        write(key, Integer.toString(value));
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(read(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        write(key, Long.toString(value));
    }

    public float getFloat(String key, float defaultValue) {
        String s = read(key);
        try {
            return s != null ? Float.parseFloat(s) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putFloat(String key, float value) {
        write(key, Float.toString(value));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String s = read(key);
        return s != null ? Boolean.parseBoolean(s) : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        write(key, Boolean.toString(value));
    }

    public String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }
}
