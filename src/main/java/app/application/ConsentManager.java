/*
 * Decides whether the user must be asked for ad consent, and shows the consent dialog. A new
 * instance loads the stored ConsentState; only when no status is stored does it check the SIM
 * country, the network country and the time zone against the EEA_COUNTRIES list. requestConsent
 * acts once per instance: it either hands off to an async loader whose callback may open the
 * dialog, or finishes at once. showConsentDialog builds three stacked panels, showing one at a
 * time, and wires them to small listener classes that share one int array for the outcome.
 */
package app.application;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.activity.dialogs.AsyncLoader;
import app.filesave.StringTemplate;
import app.language.LocaleManager;

import java.util.Locale;
import java.util.TimeZone;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

public class ConsentManager {

    /**
     * Two-letter codes, compared case-insensitively with the SIM and network country values.
     */
    private static final String[] EEA_COUNTRIES = {
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "GF", "PF", "TF", "EL", "UK", "IS", "LI", "NO", "CH", "AL", "BA", "MK", "XK", "ME", "RS", "TR"
    };

    /**
     * Status values stored under "status" by ConsentState and passed to ConsentCallback.onResult.
     */
    static final int CONSENT_NONE = 0;
    static final int CONSENT_NPA = 1;
    static final int CONSENT_PA = 2;
    static final int CONSENT_PAID = 3;

    /**
     * Fixed at construction. It is true only when no status was stored and isInEea returned true.
     */
    private boolean needsConsent = false;
    /**
     * Set by the first requestConsent call; later calls on the same instance only report
     * CONSENT_NONE.
     */
    private boolean requested = false;

    private ConsentState consentState;

    public ConsentManager(Context context) {
        this.consentState = ConsentState.load(context);

        if (this.consentState.status == ConsentManager.CONSENT_NONE) { //not given/declined yet
            // Any other stored status, including CONSENT_PAID or the 10 written by requestConsent,
            // leaves needsConsent false without running the region checks.
            this.needsConsent = isInEea(context);
        }
    }

    /**
     * Reopens the dialog only for a user who already chose NPA or PA, with that choice
     * preselected. For any other stored status nothing happens and the callback is never called.
     */
    public static void reshowConsent(Context context, ConsentCallback callback) {
        ConsentState state = ConsentState.load(context);

        if (state.status == ConsentManager.CONSENT_NPA || state.status == ConsentManager.CONSENT_PA) {
            showConsentDialog(context, state.status, callback);
        }
    }

    public boolean isConsentRequired() {
        return this.needsConsent;
    }

    /**
     * Trace: if needsConsent is true, the first call starts the loader and a second call reports
     * CONSENT_NONE at once. If consent is not needed and nothing is stored, status 10 is saved.
     * Because 10 differs from CONSENT_NONE, later instances skip the region checks and
     * reshowConsent ignores it.
     */
    public void requestConsent(Context context, ConsentCallback callback) {
        if (this.requested) {
            if (callback != null) {
                callback.onResult(ConsentManager.CONSENT_NONE);
            }

            return;
        }

        this.requested = true;

        if (this.needsConsent) {
            // The loader's finish callback, ConsentActionListener, chooses between showing the
            // dialog and storing CONSENT_PAID, and it is the one that calls the callback.
            AsyncLoader.load(context, "billing", 1500, new ConsentActionListener(this, context, callback));
        } else {
            if (this.consentState.status == ConsentManager.CONSENT_NONE) {
                ConsentState.save(context, 10);
            }

            if (callback != null) {
                callback.onResult(ConsentManager.CONSENT_NONE);
            }
        }
    }

    /**
     * _status only decides which button appears selected; the callback is called by the cancel
     * listener with slot 0 of result. The first panel holds the main text and two choice buttons.
     * The second holds the partner list and privacy link with a back button. The third holds the
     * non-personalized explanation with back and accept buttons.
     */
    static void showConsentDialog(Context context, final int _status, final ConsentCallback callback) {
        DialogBuilder db = new DialogBuilder(context);
        // Text comes from LocaleManager by numeric key. Two of the strings are templates filled
        // with the app name and reused in several panels.
        String appName = LocaleManager.getString2(context, 1);
        StringTemplate template700 = new StringTemplate(LocaleManager.getString2(context, 710));
        template700.put("app_name", appName);
        String string700 = template700.render();
        StringTemplate template701 = new StringTemplate(LocaleManager.getString2(context, 712));
        template701.put("app_name", appName);
        String string701 = template701.render();
        String privacyUrl = "https://www.vendor.example/app/privacy";
        String privacyLink = "<a href=\"" + privacyUrl + "\">" + appName + " " + LocaleManager.getString2(context, 698) + "</a>";
        Context finalContext = context;
        WidgetFactory.LinkListener linkListener = new UrlOpenListener(finalContext);
        int mqPadding = LocaleManager.dpToPx(context, 8);
        int lgPadding = LocaleManager.dpToPx(context, 20);
        int sm = LocaleManager.spToPx(context, 14);
        int md = LocaleManager.spToPx(context, 18);
        int buttonMinWidth = LocaleManager.dpToPx(context, 120);
        LinearLayout.LayoutParams paramsCenter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsCenter.gravity = Gravity.CENTER_HORIZONTAL;
        // index 0 holds the result, index 1 a flag
        final int[] result = {0, 0};

        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setPadding(0, 0, 0, mqPadding);

        // Only firstPanel starts visible. The listeners change which of the three panels is shown
        // by switching between GONE and VISIBLE.
        LinearLayout firstPanel = new LinearLayout(context);
        firstPanel.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(firstPanel);

        LinearLayout secondPanel = new LinearLayout(context);
        secondPanel.setOrientation(LinearLayout.VERTICAL);
        secondPanel.setVisibility(View.GONE);
        rootView.addView(secondPanel);

        LinearLayout thirdPanel = new LinearLayout(context);
        thirdPanel.setOrientation(LinearLayout.VERTICAL);
        thirdPanel.setVisibility(View.GONE);
        rootView.addView(thirdPanel);

        LinearLayout scrollContainer = new LinearLayout(context);
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        scrollContainer.setPadding(0, 0, 0, lgPadding);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.addView(scrollContainer);

        // Weight 1 gives the scroll view the leftover height of firstPanel, above the two buttons.
        firstPanel.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        TextView first = WidgetFactory.createTextView(context, Gravity.CENTER);
        first.setText(LocaleManager.getString2(context, 707) + " " + LocaleManager.getString2(context, 708));
        WidgetFactory.setTextSizePx(first, sm);

        scrollContainer.addView(first);

        TextView second = WidgetFactory.createTextView(context, Gravity.CENTER);
        second.setText(LocaleManager.getString2(context, 709));
        WidgetFactory.setTextSizePx(second, md);
        second.setPadding(0, mqPadding, 0, mqPadding);

        scrollContainer.addView(second);

        TextView third = WidgetFactory.createTextView(context, Gravity.CENTER);
        // The "#" link opens no URL: ViewSwitchLinkListener ignores it and swaps the main panel
        // for the partner panel.
        WidgetFactory.setLinkifiedText(third, string700 + " " + LocaleManager.getString2(context, 711) + " <a href=\"#\">" + string701 + "</a>", new ViewSwitchLinkListener(firstPanel, secondPanel));
        WidgetFactory.setTextSizePx(third, sm);

        scrollContainer.addView(third);

        Button select = WidgetFactory.createButton(context);
        select.setText(LocaleManager.getString2(context, 713));
        // The selected state marks the earlier choice when the dialog is reopened through
        // reshowConsent; with CONSENT_NONE neither button is selected.
        select.setSelected(_status == ConsentManager.CONSENT_PA);
        select.setOnClickListener(new ConsentClickListener(finalContext, result, db));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = mqPadding;

        firstPanel.addView(select, params);

        Button action = WidgetFactory.createButton(context);
        action.setText(LocaleManager.getString2(context, 714));
        action.setSelected(_status == ConsentManager.CONSENT_NPA);
        // This button saves nothing. It sets slot 1 and opens thirdPanel, where the accept button
        // stores the choice.
        action.setOnClickListener(new ToggleClickListener(result, firstPanel, thirdPanel));

        firstPanel.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv1 = WidgetFactory.createLinkTextView(context);
        tv1.setText(string700 + " " + string701);
        WidgetFactory.setTextSizePx(tv1, sm);

        secondPanel.addView(tv1);

        GridLayout gridLayout = new GridLayout(context);

        secondPanel.addView(gridLayout, paramsCenter);

        // Partners fill a three-column grid row by row, each shown as a link opened through
        // UrlOpenListener.
        String[][] partners2 = ConsentState.getPartners();
        GridLayout.Spec row = GridLayout.spec(0);
        int col = 0;
        int rc = 0;

        for (String[] partner : partners2) {
            TextView tv2 = WidgetFactory.createLinkTextView(context);
            WidgetFactory.setLinkifiedText(tv2, "<a href=\"" + partner[1] + "\">" + partner[0] + "</a>", linkListener);
            WidgetFactory.setTextSizePx(tv2, sm);
            tv2.setPadding(mqPadding, mqPadding, mqPadding, mqPadding);

            gridLayout.addView(tv2, new GridLayout.LayoutParams(row, GridLayout.spec(col, 1, GridLayout.FILL)));

            col++;

            // Example: three partners take columns 0, 1 and 2 of row 0; then col reaches 3, row
            // moves to 1 and col resets to 0.
            if (col == 3) {
                row = GridLayout.spec(++rc);
                col = 0;
            }
        }

        // Starts a new row only when the last row is partly filled. With one partner col is 1, so
        // the privacy link goes on row 1; with three partners the loop has already moved to row 1
        // and col is 0.
        if (col != 0) {
            row = GridLayout.spec(++rc);
        }

        TextView linkText = WidgetFactory.createLinkTextView(context);
        WidgetFactory.setLinkifiedText(linkText, privacyLink, linkListener);
        WidgetFactory.setTextSizePx(linkText, sm);
        linkText.setPadding(mqPadding, mqPadding, mqPadding, lgPadding);

        // The privacy link spans all three columns.
        gridLayout.addView(linkText, new GridLayout.LayoutParams(row, GridLayout.spec(0, 3, GridLayout.FILL)));

        Button featureOnly = WidgetFactory.createButton(context);
        featureOnly.setText(LocaleManager.getString2(context, 61));
        featureOnly.setSingleLine(true);
        featureOnly.setMinimumWidth(buttonMinWidth);
        // Back button of the partner panel: ShowFirstPanelListener hides secondPanel and shows
        // firstPanel.
        featureOnly.setOnClickListener(new ShowFirstPanelListener(secondPanel, firstPanel));

        secondPanel.addView(featureOnly, paramsCenter);

        TextView tv3 = WidgetFactory.createLinkTextView(context);
        tv3.setText(LocaleManager.getString2(context, 715) + " " + string700);
        WidgetFactory.setTextSizePx(tv3, sm);

        thirdPanel.addView(tv3);

        TextView linkText3 = WidgetFactory.createLinkTextView(context);
        WidgetFactory.setLinkifiedText(linkText3, privacyLink, linkListener);
        WidgetFactory.setTextSizePx(linkText3, sm);
        linkText3.setPadding(0, mqPadding, 0, lgPadding);

        thirdPanel.addView(linkText3, paramsCenter);

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        thirdPanel.addView(buttonContainer, paramsCenter);

        Button btn3 = WidgetFactory.createButton(context);
        btn3.setText(LocaleManager.getString2(context, 61));
        btn3.setSingleLine(true);
        btn3.setMinimumWidth(buttonMinWidth);
        // Back button of thirdPanel, returning to firstPanel.
        btn3.setOnClickListener(new ShowSecondPanelListener(thirdPanel, firstPanel));

        buttonContainer.addView(btn3);

        Button accept = WidgetFactory.createButton(context);
        accept.setText(LocaleManager.getString2(context, 62));
        accept.setSingleLine(true);
        accept.setSelected(true);
        accept.setMinimumWidth(buttonMinWidth);
        // This is the only button in the dialog that stores CONSENT_NPA.
        accept.setOnClickListener(new AcceptConsentListener(finalContext, result, db));

        buttonContainer.addView(accept);

        db.setCustomView(rootView);
        // Argument order matches BackPressHandler's first, second and third fields: partner panel,
        // main panel, non-personalized panel.
        db.setBackPressListener(new BackPressHandler(secondPanel, firstPanel, thirdPanel));
        db.setDismissListener(new FlagOnDismissListener(result));
        // The callback fires only on cancel, reporting whatever slot 0 holds at that moment; a
        // null callback is skipped.
        db.setCancelListener(new ResultOnDismissListener(callback, result));

        db.setMarginLeftTop(460, 0);

        db.show();
    }

    /**
     * Upper-cases the code with a fixed locale before comparing. A null code would throw, so
     * callers check for null first.
     */
    private static boolean isEeaCountry(String code) {
        for (String eeaCountry : EEA_COUNTRIES) {
            if (eeaCountry.equalsIgnoreCase(code.toUpperCase(Locale.US))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs three checks in order and returns true at the first match: SIM country, network
     * country, then time zone. Each check sits in its own try, so an exception, such as one from a
     * null TelephonyManager, just moves on to the next check.
     */
    public static boolean isInEea(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = manager.getSimCountryIso();

            // Only two-letter values are looked up.
            if (simCountryIso != null && simCountryIso.length() == 2 && isEeaCountry(simCountryIso)) {
                return true;
            }
        } catch (Exception ignore) {}

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The network country is read only for phone types other than CDMA and none.
            if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                String networkCountryIso = manager.getNetworkCountryIso();

                if (networkCountryIso != null && networkCountryIso.length() == 2 && isEeaCountry(networkCountryIso)) {
                    return true;
                }
            }
        } catch (Exception ignore) {}

        try {
            String timezone = TimeZone.getDefault().getID().toLowerCase();

            // Example: "Europe/Paris" lowercases to "europe/paris", which has 12 characters and
            // contains "euro", so the result is true. An ID shorter than 10 characters is rejected
            // even if it contains "euro".
            if (timezone.length() >= 10 && timezone.contains("euro")) { // "europe/berlin"
                return true;
            }
        } catch (Exception ignore) {}

        return false;
    }

    /**
     * Receives a status constant. requestConsent and ConsentActionListener pass CONSENT_NONE; the
     * dialog passes slot 0 of its result array.
     */
    public interface ConsentCallback {
        void onResult(int result);
    }
}
