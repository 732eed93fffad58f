/*
 * Keeps a synchronized map of placeholder keys to the text that replaces them in generated file
 * names, and lists the placeholder tokens with their display labels for a picker. Callers store a
 * name and image metadata tags in the map. Each read through getValues or copyValues first
 * rewrites every date and time key from the current clock, so those keys reflect the moment of the
 * read and overwrite any metadata tag that has the same key.
 */
package app.shape;

import android.content.Context;

import app.language.LocaleManager;
import app.metadata.ImageMetadata;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileNameTokens {

    private HashMap<String, String> values = new HashMap<>();

    /**
     * One Date instance feeds every pattern so all keys describe the same instant. Locale.US keeps
     * month, weekday and AM/PM words in English whatever the device locale is. The key "mm" holds
     * the month and "mi" the minutes. At 14:05:09, hh is "14", h12 is "2", mi is "05" and ap is
     * "PM".
     */
    private void fillDateValues() {
        final Date date = new Date();
        values.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(date));
        values.put("time", new SimpleDateFormat("HHmmss", Locale.US).format(date));
        values.put("yyyy", new SimpleDateFormat("yyyy", Locale.US).format(date));
        values.put("mm", new SimpleDateFormat("MM", Locale.US).format(date));
        values.put("mmm", new SimpleDateFormat("MMM", Locale.US).format(date));
        values.put("mmmm", new SimpleDateFormat("MMMM", Locale.US).format(date));
        values.put("dd", new SimpleDateFormat("dd", Locale.US).format(date));
        values.put("eee", new SimpleDateFormat("EEE", Locale.US).format(date));
        values.put("eeee", new SimpleDateFormat("EEEE", Locale.US).format(date));
        values.put("hh", new SimpleDateFormat("HH", Locale.US).format(date));
        values.put("h12", new SimpleDateFormat("h", Locale.US).format(date));
        values.put("mi", new SimpleDateFormat("mm", Locale.US).format(date));
        values.put("ss", new SimpleDateFormat("ss", Locale.US).format(date));
        values.put("ap", new SimpleDateFormat("a", Locale.US).format(date));
    }

    public synchronized void clear() {
        values.clear();
    }

    /**
     * Gives callers a snapshot they can keep or change without touching the shared map. It still
     * refreshes the date keys first because it reads through getValues.
     */
    public synchronized Map<String, String> copyValues() {
        final HashMap<String, String> result = new HashMap<>();
        result.putAll(getValues());
        return result;
    }

    /**
     * Returns the internal map itself, so callers that change it outside this lock change the
     * shared state.
     */
    public synchronized Map<String, String> getValues() {
        fillDateValues();
        return values;
    }

    public synchronized void setName(String value) {
        values.put("name", value);
    }

    public synchronized void addValues(ImageMetadata info) {
        if (info != null) {
            values.putAll(info.getExifTags());
        }
    }

    /**
     * Appends to two lists kept in step, so the token at index i pairs with the label at index i.
     * Each token wraps a map key in "{#" and "#}". The three month forms share one label, as do
     * the two weekday forms. Metadata tokens are added last.
     */
    public static void addPlaceholders(Context context, List<String> tokens, List<String> labels) {
        tokens.add("{#name#}");
        labels.add(LocaleManager.getString2(context, 77));
        tokens.add("{#date#}");
        labels.add(LocaleManager.getString2(context, 300));
        tokens.add("{#time#}");
        labels.add(LocaleManager.getString2(context, 301));
        tokens.add("{#yyyy#}");
        labels.add(LocaleManager.getString2(context, 176));
        tokens.add("{#mm#}");
        labels.add(LocaleManager.getString2(context, 177));
        tokens.add("{#mmm#}");
        labels.add(LocaleManager.getString2(context, 177));
        tokens.add("{#mmmm#}");
        labels.add(LocaleManager.getString2(context, 177));
        tokens.add("{#dd#}");
        labels.add(LocaleManager.getString2(context, 178));
        tokens.add("{#eee#}");
        labels.add(LocaleManager.getString2(context, 179));
        tokens.add("{#eeee#}");
        labels.add(LocaleManager.getString2(context, 179));
        tokens.add("{#hh#}");
        labels.add(LocaleManager.getString2(context, 180));
        tokens.add("{#h12#}");
        labels.add(LocaleManager.getString2(context, 180) + " (1-12)");
        tokens.add("{#mi#}");
        labels.add(LocaleManager.getString2(context, 181));
        tokens.add("{#ss#}");
        labels.add(LocaleManager.getString2(context, 182));
        tokens.add("{#ap#}");
        labels.add("AM/PM");

        ImageMetadata.addExifLabels(context, tokens, labels);
    }

}
