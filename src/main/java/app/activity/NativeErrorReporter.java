/*
 * Runnable that opens the FAQ page at the "native-error" topic on the given activity.
 */
package app.activity;

import app.activity.dialogs.ExternalLinks;

final class NativeErrorReporter implements Runnable {
    final BaseActivity activity;

    NativeErrorReporter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ExternalLinks.openFaqPage(activity, "native-error");
    }
}
