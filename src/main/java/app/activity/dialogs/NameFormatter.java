package app.activity.dialogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import app.filesave.StringTemplate;
import app.shape.FileNameTokens;

/**
 * Renders a file-name pattern such as "IMG_{#date#}_{#time#}" with StringTemplate. {#name#} is the
 * given name, the date and time tokens of FileNameTokens are the current time, the {#exif:...#}
 * date tokens are the date taken (when known), and {#serial#} is the serial number in decimal.
 */
public class NameFormatter {
    /**
     * The serial-number token. It may carry a substring range like the other tokens.
     */
    public static final String SERIAL_TOKEN = "{#serial#}";
    private static final Pattern SERIAL_PATTERN = Pattern.compile("\\{#serial(\\[\\d+,\\d+\\])*#\\}");
    /**
     * Key and date format of each date token, the same set FileNameTokens fills for now.
     */
    private static final String[][] DATE_KEYS = {{"date", "yyyyMMdd"}, {"time", "HHmmss"},
            {"yyyy", "yyyy"}, {"mm", "MM"}, {"mmm", "MMM"}, {"mmmm", "MMMM"}, {"dd", "dd"},
            {"eee", "EEE"}, {"eeee", "EEEE"}, {"hh", "HH"}, {"h12", "h"}, {"mi", "mm"},
            {"ss", "ss"}, {"ap", "a"}};

    private final String pattern;

    public NameFormatter(String pattern) {
        this.pattern = pattern != null ? pattern : "";
    }

    /**
     * modified is accepted for the callers' sake; no token reads it.
     */
    public String format(String name, long dateTaken, long modified, long serialNumber) {
        FileNameTokens tokens = new FileNameTokens();
        tokens.setName(name);
        StringTemplate template = new StringTemplate(pattern);
        template.putAll(tokens.getValues());
        if (dateTaken > 0) {
            Date date = new Date(dateTaken);
            for (String[] key : DATE_KEYS) {
                template.put("exif:" + key[0], new SimpleDateFormat(key[1], Locale.US).format(date));
            }
        }
        template.put("serial", Long.toString(serialNumber));
        return template.render();
    }

    /**
     * True when the pattern uses the serial number, so the caller advances it after a save.
     */
    public boolean hasSerialNumber() {
        return SERIAL_PATTERN.matcher(pattern).find();
    }
}
