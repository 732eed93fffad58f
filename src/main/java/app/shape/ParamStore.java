/*
 * Keeps a map of settings stored as strings, with typed put/get pairs that convert on the way in
 * and out. A getter returns the caller's default when its key is missing or the text will not
 * parse. serialize and parse exchange the whole map as key=value pairs joined by '&'. serializeTo
 * writes one pair per line, and each such line can be fed back through parseEntry. escape and
 * unescape percent-encode '%', '&', '=', CR and LF so that keys and values cannot break these
 * separators.
 */
package app.shape;

import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ParamStore {

    /**
     * Every put method stores a String. The getters cast to String or check instanceof.
     */
    private final HashMap<String, Object> values = new HashMap();

    public void clear() {
        values.clear();
    }

    public void remove(String key) {
        values.remove(key);
    }

    private static String unescape(String s) {
        // "%25" is decoded last. So a literal "%26", stored as "%2526", comes back as "%26" rather
        // than "&".
        return s.replace("%0a", "\n").replace("%0d", "\r").replace("%3d", "=").replace("%26", "&").replace("%25", "%");
    }

    // Percent-encodes the characters used as separators in the serialized form
    private static String escape(String s) {
        // '%' is encoded first so the '%' signs added by the later replacements are not encoded a
        // second time.
        return s.replace("%", "%25").replace("&", "%26").replace("=", "%3d").replace("\r", "%0d").replace("\n", "%0a");
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value ? "1" : "0");
    }

    public boolean getBoolean(String key, boolean def) {
        Object obj = values.get(key);
        if (obj != null) {
            try {
                // Any positive integer reads as true; 0 or a negative reads as false. Text such as
                // "true" fails to parse and yields def.
                int i = Integer.parseInt((String)obj);
                return i > 0;
            } catch (Throwable th) {
                th.printStackTrace();
				return def;
            }
        } else {
            return def;
        }
    }

    public void putInt(String key, int value) {
        values.put(key, "" + value);
    }

    public int getInt(String key, int def) {
        Object obj = values.get(key);
        if (obj != null) {
            try {
                return Integer.parseInt((String)obj);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return def;
    }

    public void putFloat(String key, float value) {
        values.put(key, "" + value);
    }

    public float getFloat(String key, float def) {
        Object obj = values.get(key);
        if (obj != null) {
            try {
                return Float.parseFloat((String)obj);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return def;
    }

    public void putString(String key, String value) {
        // A null is stored as "". getString then returns "" rather than def.
        if (value == null) {
            value = "";
        }
        values.put(key, value);
    }

    public String getString(String key, String def) {
        Object obj = values.get(key);
        if (obj != null && (obj instanceof String)) {
            return (String)obj;
        }
        return def;
    }

    public void putMap(String key, Map<String, String> map) {
        // Pairs with a null key or value are skipped. For example, {a="1&2"} is stored as
        // "a=1%262". When the whole store is serialized it is escaped again, and parse undoes only
        // that outer layer.
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String realKey = entry.getKey();
            String realValue = entry.getValue();
            if (realKey != null && realValue != null) {
                if (index > 0) {
                    sb.append("&");
                }
                sb.append(escape(realKey));
                sb.append("=");
                sb.append(escape(realValue));
                index++;
            }
        }
        values.put(key, sb.toString());
    }

    /**
     * Parts without "=" or with an empty key are ignored. Keys are trimmed before unescaping.
     * A repeated key keeps its last value.
     */
    public Map<String, String> getMap(String key, Map<String, String> def) {
        Object obj = values.get(key);
        if (obj != null && (obj instanceof String)) {
            Map<String, String> hashMap = new HashMap();
            // An empty stored string yields an empty map, not def, because its single empty part
            // is skipped. Values are not trimmed, only keys.
            String[] arr = ((String)obj).split("&");
            for (String keyValue : arr) {
                String keyValue2 = keyValue;
                if (keyValue2.trim().length() > 0) {
                    int index = keyValue2.indexOf("=");
                    if (index > 0) {
                        String key2 = keyValue2.substring(0, index).trim();
                        String unescape = unescape(key2);
                        String keyValue22 = keyValue2.substring(index + 1);
                        hashMap.put(unescape, unescape(keyValue22));
                    }
                }
            }
            return hashMap;
        }
        return def;
    }

    public boolean parseEntry(String text) {
        int index;
        String key;
        String value;
        // Reads a single line in the serializeTo format. Both key and value are trimmed. It
        // returns false, storing nothing, when there is no '=' or the line starts with '='.
        if (text.length() > 0 && (index = text.indexOf("=")) > 0) {
            key = text.substring(0, index).trim();
            value = text.substring(index + 1).trim();
            key = unescape(key);
            value = unescape(value);
            values.put(key, value);
            return true;
        }
        return false;
    }

    public void serializeTo(StringBuilder sb) {
        int index = 0;
        // Entries follow HashMap iteration order, so line order is not fixed. Output is appended
        // to sb without clearing it.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object obj = entry.getValue();
            if (obj instanceof String) {
                if (index > 0) {
                    sb.append('\n');
                }
                key = escape(key);
                String text = escape((String)obj);
                sb.append(key);
                sb.append("=");
                sb.append(text);
                index++;
            }
        }
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object obj = entry.getValue();
            if (obj instanceof String) {
                if (index > 0) {
                    // '&' separates pairs here, where serializeTo uses a newline. Each form must
                    // be read back with its own reader: parse for this one, parseEntry per line
                    // for the other.
                    sb.append('&');
                }
                sb.append(escape(key));
                sb.append("=");
                sb.append(escape((String)obj));
                index++;
            }
        }
        return sb.toString();
    }

    public void parse(String text) {
        // Clearing first means keys absent from the text do not survive. Unlike parseEntry, the
        // value is not trimmed.
        values.clear();
        String[] arr = text.split("&");
        for (String keyValue : arr) {
            String value = keyValue;
            if (value.trim().length() > 0) {
                int index = value.indexOf("=");
                if (index > 0) {
                    String key = value.substring(0, index).trim();
                    key = unescape(key);
                    value = value.substring(index + 1);
                    value = unescape(value);
                    values.put(key, value);
                }
            }
        }
    }

    public void putRect(String key, Rect rect) {
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        // Stored as four comma-separated integers, for example "10,20,110,70".
        values.put(key, left + "," + top + "," + right + "," + bottom);
    }

    public Rect getRect(String key, Rect def) {
        Object obj = values.get(key);
        if (obj != null) {
            try {
                String[] arr = ((String)obj).split(",");
                // Fewer than four fields gives def, and any fields after the fourth are ignored. A
                // non-numeric field throws and also falls back to def.
                if (arr.length >= 4) {
                    int left = Integer.parseInt(arr[0]);
                    int top = Integer.parseInt(arr[1]);
                    int right = Integer.parseInt(arr[2]);
                    int bottom = Integer.parseInt(arr[3]);
                    return new Rect(left, top, right, bottom);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return def;
    }

    public void putRectF(String key, RectF rect) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        // Floats are written with Java's float-to-string form, for example "10.0,20.5,110.0,70.0",
        // which Float.parseFloat reads back.
        values.put(key, left + "," + top + "," + right + "," + bottom);
    }

    public RectF getRectF(String key, RectF def) {
        Object obj = values.get(key);
        if (obj != null) {
            try {
                String[] arr = ((String)obj).split(",");
                if (arr.length >= 4) {
                    float left = Float.parseFloat(arr[0]);
                    float top = Float.parseFloat(arr[1]);
                    float right = Float.parseFloat(arr[2]);
                    float bottom = Float.parseFloat(arr[3]);
                    return new RectF(left, top, right, bottom);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return def;
    }

    public void putUri(String key, Uri uri) {
        String str;
        if (uri != null) {
            str = uri.toString();
        } else {
            str = "";
        }
        values.put(key, str);
    }

    public Uri getUri(String key, Uri def) {
        Object obj = values.get(key);
        if (obj != null) {
            try {
                String uriString = (String)obj;
                // An empty string is what putUri stores for null, so it maps back to def.
                if (uriString.isEmpty()) {
                    return def;
                }
                return Uri.parse(uriString);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return def;
    }

    public void putFontEntry(String key, FontEntry fontEntry) {
        // Only the entry's path is kept. getFontEntry rebuilds the entry from it with
        // FontEntry.fromPath.
        values.put(key, fontEntry.getPath());
    }

    public FontEntry getFontEntry(String key, FontEntry def) {
        Object obj = values.get(key);
        if (obj != null && (obj instanceof String)) {
            try {
                String path = (String)obj;
                // If rebuilding from the path throws, def is returned instead.
                return FontEntry.fromPath(path);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return def;
    }
}
