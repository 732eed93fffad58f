/*
 * When the async loader reports that it has finished, reloads the ad preferences and passes them
 * with the context to AdsHelper.apply.
 */
package app.activity;

import android.content.Context;

import app.activity.dialogs.AsyncLoader;
import app.ads.AdPrefs;

final class ActionCallback
implements AsyncLoader.Callback {
    final Context context;

    ActionCallback(Context context) {
        this.context = context;
    }

    public void onFinished() {
        AdsHelper.apply(this.context, AdPrefs.load(this.context));
    }
}
