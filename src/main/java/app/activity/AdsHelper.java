package app.activity;

import android.content.Context;

import app.billing.BillingActivity;

/**
 * Applies reloaded ad preferences: once ads are off, an activity with billing runs its
 * licence-changed hook, which removes its banner.
 */
final class AdsHelper {
    static void apply(Context context, boolean adsEnabled) {
        if (!adsEnabled && context instanceof BillingActivity) {
            ((BillingActivity) context).requestStoragePermissions();
        }
    }
}
