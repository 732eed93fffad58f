/*
 * Continuation that runs when the AsyncLoader step started by requestConsent finishes. If AdPrefs
 * reports ads enabled, it opens the consent dialog with no choice preselected and passes the
 * callback on. Otherwise it stores CONSENT_PAID and reports CONSENT_NONE to the callback, if one
 * was given.
 */
package app.application;

import android.content.Context;

import app.activity.dialogs.AsyncLoader;
import app.ads.AdPrefs;

class ConsentActionListener implements AsyncLoader.Callback {

    final ConsentManager consentManager;
    final Context context;
    final ConsentManager.ConsentCallback callback;

    ConsentActionListener(ConsentManager consentManager, Context context, ConsentManager.ConsentCallback callback) {
        this.consentManager = consentManager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFinished() {
        if (AdPrefs.adsEnabled(context)) {
            ConsentManager.showConsentDialog(context, ConsentManager.CONSENT_NONE, this.callback);
        } else {
            ConsentState.save(context, ConsentManager.CONSENT_PAID);
            if (this.callback != null) {
                this.callback.onResult(ConsentManager.CONSENT_NONE);
            }
        }
    }
}
