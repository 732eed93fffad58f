/*
 * Shows a one-button confirmation for an object panel's apply step, with localized title, message
 * and dismiss label, and wires its action to a DeferredReset built from this runnable.
 */
package app.activity;

import android.content.Context;

import app.activity.dialogs.ConfirmDialogs;
import app.language.LocaleManager;

class ApplyDialogRunnable implements Runnable {
    final ObjectPanel owner;
    ApplyDialogRunnable(ObjectPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Context context = owner.getContext();
        // Texts are looked up by numeric resource id at run time, so they follow the current
        // locale.
        String title = LocaleManager.getString2(context, 622);
        String what = LocaleManager.getString2(context, 52);
        String dismiss = LocaleManager.getString2(context, 50);
        // The key passed last is the owner's tool name with ".Apply" appended, so each tool gets
        // its own key; the action runs through DeferredReset, which receives this runnable.
        ConfirmDialogs.showButtonConfirm(
                (BaseActivity) owner.getContext(),
                title, what, dismiss, null, new DeferredReset(this), owner.getToolName()+".Apply");
    }
}
