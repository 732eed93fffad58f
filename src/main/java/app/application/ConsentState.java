/*
 * Reads and writes the ad-consent record in the private SharedPreferences file "consent": the
 * status, the time of saving, a policy version and the app build that saved it. save always writes
 * the current time and fixed build values, and it logs an analytics event for the NPA, PA and PAID
 * statuses. load falls back to an empty record when reading throws. ConsentManager uses this
 * record to decide whether to ask and to store the dialog's choice.
 */
package app.application;

import android.content.Context;
import android.content.SharedPreferences;

import app.language.LocaleManager;
import app.analytics.Analytics;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConsentState {

    /**
     * Rows of {display name, policy URL}; the dialog shows index 0 as the link text and opens
     * index 1.
     */
    private static final String[][] partners = {
        { "Google", "https://www.google.com/policies/technologies/partner-sites/" }
    };

    /**
     * One of the ConsentManager status constants, or another stored int such as the 10 written by
     * requestConsent.
     */
    public int status;
    /**
     * Milliseconds since the epoch at saving time; 0 means nothing was saved.
     */
    public long date;
    public long version;
    public long versionCode;
    public String versionName;

    /**
     * Empty record: no consent and no date.
     */
    public ConsentState() {
        this.status = ConsentManager.CONSENT_NONE;
        this.date = 0L;

        this.version = 20180601L;

        this.versionCode = 0L;
        this.versionName = "";
    }

    public ConsentState(int status, long date, long version, long versionCode, String versionName) {
        this.status = status;
        this.date = date;
        this.version = version;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public static void save(Context context, int status) {
        long date = (new Date()).getTime();
        long version = 20180601L;
        long versionCode = 2019082100L;
        String versionName = "4.7.1";

        try {
            // apply updates memory at once and writes to disk in the background. Any Throwable is
            // printed, and the analytics step still runs.
            SharedPreferences.Editor prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE).edit()
                .putInt("status", status).putLong("date", date).putLong("version", version).putLong("versionCode", versionCode).putString("versionName", versionName);
            prefs.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // CONSENT_NONE and any unlisted status log no event.
        if (status == ConsentManager.CONSENT_NPA) {
            Analytics.logEvent(context, "etc", "consent-npa");
        } else if (status == ConsentManager.CONSENT_PA) {
            Analytics.logEvent(context, "etc", "consent-pa");
        } else if (status == ConsentManager.CONSENT_PAID) {
            Analytics.logEvent(context, "etc", "consent-paid");
        }
    }

    public static ConsentState load(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
            int status = prefs.getInt("status", ConsentManager.CONSENT_NONE);
            long date = prefs.getLong("date", 0L);
            // A missing or older stored version is raised to the current constant.
            long version = Math.max(prefs.getLong("version", 0L), 20180601L);
            long versionCode = prefs.getLong("versionCode", 0L);
            String versionName = prefs.getString("versionName", "");

            if (version < 20180601L) {
                return new ConsentState();
            }

            return new ConsentState(status, date, version, versionCode, versionName);
        } catch (Throwable e) {
            e.printStackTrace();

            return new ConsentState();
        }
    }

    /**
     * True only for NPA and PA; PAID and 10 count as not given.
     */
    public boolean isGiven() {
        return status == ConsentManager.CONSENT_NPA || status == ConsentManager.CONSENT_PA;
    }

    /**
     * Reads only the status key, without building a full record, and returns false on any failure.
     */
    public static boolean isNonPersonalized(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
            int status = prefs.getInt("status", ConsentManager.CONSENT_NONE);

            return status == ConsentManager.CONSENT_NPA;
        } catch (Throwable e) {
            return false;
        }
    }

    public String getDateText(Context context, boolean whenAvailable) {
        // Example: a PAID record with a date shows "N/A" when whenAvailable is true, and its
        // formatted date when whenAvailable is false.
        if (date <= 0 || (whenAvailable && !isGiven())) {
            return "N/A";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Uses the medium date style in the app's chosen locale rather than the system default.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleManager.getCurrentLocale(context));

        return dateFormat.format(calendar.getTime());
    }

    public static String[][] getPartners() {
        return partners;
    }
}
