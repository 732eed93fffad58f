/*
 * Runnable that builds a document-open intent from the stored action and MIME type and launches it
 * through the activity's id-tagged starter.
 */
package app.activity;

import android.content.Intent;

final class IntentLaunchTask implements Runnable {
    final String action;
    final String type;
    final BaseActivity owner;
    final String title;
    final int requestCode;

    IntentLaunchTask(String action, String type, BaseActivity owner, String title, int requestCode){
        this.action = action;
        this.type = type;
        this.owner = owner;
        this.title = title;
        this.requestCode = requestCode;
    }
    @Override
    public void run() {
        Intent intent = StorageHelper.openDocumentIntent(action, type);
        // The request code is offset by 3 before launch, so a stored code of 10 is sent as 13.
        owner.startActivityWithId(title, intent, requestCode + 3, 21);
    }
}
