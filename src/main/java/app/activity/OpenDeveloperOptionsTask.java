/*
 * Runnable that opens the FAQ page for the "developer-options-afa" topic through ExternalLinks
 * when run.
 */
package app.activity;

import app.activity.dialogs.ExternalLinks;

class OpenDeveloperOptionsTask implements Runnable {
    final BaseActivity activity;

    OpenDeveloperOptionsTask(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        ExternalLinks.openFaqPage(this.activity, "developer-options-afa");
    }
}
