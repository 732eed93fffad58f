package app.activity;

import android.content.Context;

import app.activity.dialogs.ExternalLinks;

/**
 * A tap on the version header ("Google Play - date") opens the app's store page.
 */
class VersionEventListener implements AppVersionView.TapListener {
    final AboutActivity activity;
    final Context context;

    VersionEventListener(AboutActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onTap() {
        ExternalLinks.openStorePage(context);
    }
}
