package core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.info.AppInfo;

/**
 * The app's persistent settings: string values by key in one SharedPreferences file, read and
 * written through the typed methods of Values. Beside them it keeps named lists of entries in a
 * second file: recent values (sizes, texts, colours, locations) that are newest first and capped,
 * and saved presets (CurveSettings with their own key/value parameters), in the order they were
 * added. Every list entry gets an id that is unique over all lists.
 */
public class SettingsStore extends Values {

    /**
     * One list entry. For a recent value, value is the text; CurveSettings adds the name and the
     * parameters of a preset.
     */
    public static class Entry extends Values {
        public long id = -1;
        public String value;
        final TreeMap<String, String> params = new TreeMap<String, String>();

        @Override
        String read(String key) {
            return params.get(key);
        }

        @Override
        void write(String key, String value) {
            if (value != null) {
                params.put(key, value);
            } else {
                params.remove(key);
            }
        }
    }

    /**
     * A saved preset or tool record. value is the key of the list that holds it in the entries
     * getCurves returns, which is what the preset backup writes and addCurve reads back. Labels
     * name the custom fields of a preset that is about to be saved; they are not stored.
     */
    public static class CurveSettings extends Entry {
        public String name = "";
        public String category;
        private HashMap<String, String> labels;

        public boolean has(String key) {
            return params.containsKey(key);
        }

        public String getValue(String key, String defaultValue) {
            return getString(key, defaultValue);
        }

        public void setValue(String key, String value) {
            putString(key, value);
        }

        public void putLabel(String key, String label) {
            if (labels == null) {
                labels = new HashMap<String, String>();
            }
            labels.put(key, label);
        }

        /** Field id to label of the custom fields, or null when the preset has none. */
        public HashMap<String, String> getValues() {
            return labels;
        }

        /** Leaves the field out of this preset. */
        public void addExcluded(String key) {
            params.remove(key);
        }

        public void putAll(Map<String, String> values) {
            params.putAll(values);
        }

        public void load(Map<String, String> values) {
            params.putAll(values);
        }

        public void setData(Map<String, String> values) {
            params.clear();
            params.putAll(values);
        }

        public void merge(CurveSettings other) {
            params.putAll(other.params);
        }

        /** Copies everything but the id. */
        public void copyFrom(CurveSettings other) {
            name = other.name;
            category = other.category;
            value = other.value;
            setData(other.params);
            labels = other.labels != null ? new HashMap<String, String>(other.labels) : null;
        }

        /** The parameters as one string, keys in sorted order, so equal parameters give equal text. */
        public String getSignature() {
            return new JSONObject(params).toString();
        }

        public String getData() {
            return getSignature();
        }

        public String getKey() {
            return getSignature();
        }

        /** Sets the parameters from a getSignature() text; a text that does not parse sets none. */
        public void setValue(String signature) {
            params.clear();
            try {
                JSONObject o = new JSONObject(signature);
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, o.getString(key));
                }
            } catch (JSONException e) {
                params.clear();
            }
        }
    }

    private static SettingsStore instance;
    private static Context instanceContext;
    private static boolean dirty;

    private final SharedPreferences prefs;
    private final SharedPreferences listPrefs;
    private final LinkedHashMap<String, ArrayList<CurveSettings>> lists = new LinkedHashMap<String, ArrayList<CurveSettings>>();
    private long nextId = 1;

    SettingsStore(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        listPrefs = context.getSharedPreferences("settings.lists", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : listPrefs.getAll().entrySet()) {
            ArrayList<CurveSettings> list = new ArrayList<CurveSettings>();
            try {
                JSONArray a = new JSONArray((String) e.getValue());
                for (int i = 0; i < a.length(); ++i) {
                    JSONObject o = a.getJSONObject(i);
                    CurveSettings cs = new CurveSettings();
                    cs.id = o.getLong("id");
                    cs.name = o.optString("name", "");
                    cs.category = o.has("category") ? o.getString("category") : null;
                    cs.value = o.has("value") ? o.getString("value") : null;
                    cs.setValue(o.getJSONObject("params").toString());
                    list.add(cs);
                    nextId = Math.max(nextId, cs.id + 1);
                }
            } catch (JSONException | ClassCastException ex) {
                ex.printStackTrace();
            }
            lists.put(e.getKey(), list);
        }
    }

    public static synchronized SettingsStore getInstance() {
        // one store per application instance
        Context context = AppInfo.getContext();
        if (instance == null || instanceContext != context) {
            instance = new SettingsStore(context);
            instanceContext = context;
        }
        return instance;
    }

    public static SettingsStore instance() {
        return getInstance();
    }

    public static SettingsStore get() {
        return getInstance();
    }

    public static SettingsStore getSettings() {
        return getInstance();
    }

    public static SettingsStore store() {
        return getInstance();
    }

    public static SettingsStore getPreferences() {
        return getInstance();
    }

    public static SettingsStore edit() {
        return getInstance();
    }

    /** Set after values were written from outside the app's own screens (settings import). */
    public static void markDirty(boolean isDirty) {
        dirty = isDirty;
    }

    @Override
    String read(String key) {
        try {
            return prefs.getString(key, null);
        } catch (ClassCastException e) {
            return String.valueOf(prefs.getAll().get(key));
        }
    }

    @Override
    void write(String key, String value) {
        if (value != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    /** Every setting as text, sorted by key (the lists are not settings). */
    public Map<String, String> getAllSettings() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return map;
    }

    // ------------------------------------------------------------------
    // Lists
    // ------------------------------------------------------------------

    private static CurveSettings copy(Entry e) {
        CurveSettings c = new CurveSettings();
        if (e instanceof CurveSettings) {
            c.copyFrom((CurveSettings) e);
        } else {
            c.value = e.value;
            c.setData(e.params);
        }
        c.id = e.id;
        return c;
    }

    private void persist(String key) {
        ArrayList<CurveSettings> list = lists.get(key);
        if (list == null || list.isEmpty()) {
            lists.remove(key);
            listPrefs.edit().remove(key).apply();
            return;
        }
        JSONArray a = new JSONArray();
        try {
            for (CurveSettings cs : list) {
                JSONObject o = new JSONObject();
                o.put("id", cs.id);
                o.put("name", cs.name != null ? cs.name : "");
                if (cs.category != null) {
                    o.put("category", cs.category);
                }
                if (cs.value != null) {
                    o.put("value", cs.value);
                }
                o.put("params", new JSONObject(cs.params));
                a.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listPrefs.edit().putString(key, a.toString()).apply();
    }

    /**
     * Copies of the entries of one list, in store order. The element type is the caller's:
     * every entry is a CurveSettings, which is an Entry.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Entry> List<T> getEntries(String key) {
        ArrayList<T> ret = new ArrayList<T>();
        ArrayList<CurveSettings> list = lists.get(key);
        if (list != null) {
            for (CurveSettings cs : list) {
                ret.add((T) copy(cs));
            }
        }
        return ret;
    }

    public <T extends Entry> List<T> getList(String key) {
        return getEntries(key);
    }

    public List<CurveSettings> getItems(String key) {
        return getEntries(key);
    }

    public <T extends Entry> List<T> getValueList(String key) {
        return getEntries(key);
    }

    public <T extends Entry> List<T> getRecentList(String key) {
        return getEntries(key);
    }

    public <T extends Entry> List<T> getLocations(String key) {
        return getEntries(key);
    }

    public List<CurveSettings> getPresets(String key) {
        return getEntries(key);
    }

    public List<CurveSettings> loadSettingsList(String key) {
        return getEntries(key);
    }

    public List<CurveSettings> getCurveSettings(String key, boolean newestFirst) {
        List<CurveSettings> ret = getEntries(key);
        if (newestFirst) {
            Collections.reverse(ret);
        }
        return ret;
    }

    /**
     * The entries of one list, or of every list when key is null, each with value set to the key
     * of its list.
     */
    public synchronized List<CurveSettings> getCurves(String key) {
        ArrayList<CurveSettings> ret = new ArrayList<CurveSettings>();
        for (Map.Entry<String, ArrayList<CurveSettings>> e : lists.entrySet()) {
            if (key == null || key.equals(e.getKey())) {
                for (CurveSettings cs : e.getValue()) {
                    CurveSettings c = copy(cs);
                    c.value = e.getKey();
                    ret.add(c);
                }
            }
        }
        return ret;
    }

    /**
     * Puts value first in the caller's list of recent entries, drops older entries with the same
     * value and those past max, and stores the list under key.
     */
    public synchronized void addRecent(String key, List list, String value, int max) {
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            if (value.equals(((Entry) it.next()).value)) {
                it.remove();
            }
        }
        CurveSettings e = new CurveSettings();
        e.value = value;
        list.add(0, e);
        while (list.size() > max) {
            list.remove(list.size() - 1);
        }
        ArrayList<CurveSettings> stored = new ArrayList<CurveSettings>();
        for (Object o : list) {
            Entry entry = (Entry) o;
            if (entry.id < 0) {
                entry.id = nextId++;
            }
            stored.add(copy(entry));
        }
        lists.put(key, stored);
        persist(key);
    }

    public void addHistory(String key, List list, String value, int max) {
        addRecent(key, list, value, max);
    }

    public void putRecent(String key, List list, String value, int max) {
        addRecent(key, list, value, max);
    }

    public void putList(String key, List list, String value, int max) {
        addRecent(key, list, value, max);
    }

    public void putValueList(String key, List list, String value, int max) {
        addRecent(key, list, value, max);
    }

    public void logEvent(String key, List list, String value, int max) {
        addRecent(key, list, value, max);
    }

    public void addEntry(String key, List list, String value, int max) {
        addRecent(key, list, value, max);
    }

    /** Appends a copy of the entry to list key and returns the new id, also set on the entry. */
    public synchronized long insert(String key, CurveSettings settings) {
        settings.id = nextId++;
        ArrayList<CurveSettings> list = lists.get(key);
        if (list == null) {
            list = new ArrayList<CurveSettings>();
            lists.put(key, list);
        }
        list.add(copy(settings));
        persist(key);
        return settings.id;
    }

    public void add(String key, CurveSettings settings) {
        insert(key, settings);
    }

    public long addSettings(String key, CurveSettings settings) {
        return insert(key, settings);
    }

    public long addEntry(String key, CurveSettings settings) {
        return insert(key, settings);
    }

    public long addItem(String key, CurveSettings settings) {
        return insert(key, settings);
    }

    public void savePreset(String key, CurveSettings settings) {
        insert(key, settings);
    }

    public void putCurve(String key, CurveSettings settings) {
        insert(key, settings);
    }

    /** Adds a preset read back from a backup: under the list named by its value, as name. */
    public void addCurve(String name, CurveSettings settings) {
        CurveSettings c = copy(settings);
        c.name = name;
        c.value = null;
        insert(settings.value, c);
    }

    /** Replaces the stored entry that has the same id; returns false when there is none. */
    public synchronized boolean update(CurveSettings settings) {
        for (Map.Entry<String, ArrayList<CurveSettings>> e : lists.entrySet()) {
            ArrayList<CurveSettings> list = e.getValue();
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).id == settings.id) {
                    list.set(i, copy(settings));
                    persist(e.getKey());
                    return true;
                }
            }
        }
        return false;
    }

    public void save(CurveSettings settings) {
        update(settings);
    }

    public void saveCurve(CurveSettings settings) {
        update(settings);
    }

    public synchronized boolean deleteEntry(long id) {
        for (Map.Entry<String, ArrayList<CurveSettings>> e : lists.entrySet()) {
            for (Iterator<CurveSettings> it = e.getValue().iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                    persist(e.getKey());
                    return true;
                }
            }
        }
        return false;
    }

    public boolean remove(long id) {
        return deleteEntry(id);
    }

    public boolean delete(long id) {
        return deleteEntry(id);
    }

    public boolean deleteItem(long id) {
        return deleteEntry(id);
    }

    /** Deletes every entry with this name; true if there was one. */
    public synchronized boolean deleteCurveSettings(String name) {
        boolean found = false;
        for (String key : new ArrayList<String>(lists.keySet())) {
            boolean changed = false;
            for (Iterator<CurveSettings> it = lists.get(key).iterator(); it.hasNext(); ) {
                if (it.next().name.equals(name)) {
                    it.remove();
                    changed = true;
                }
            }
            if (changed) {
                persist(key);
                found = true;
            }
        }
        return found;
    }

    public synchronized void clear(String key) {
        lists.remove(key);
        persist(key);
    }
}
