/*
 * Click handler for the main panel's personalized button. It saves CONSENT_PA through
 * ConsentState, puts CONSENT_PA in slot 0 of the shared result array (which the cancel listener
 * reports), and closes the dialog.
 */
package app.application;

import android.content.Context;
import android.view.View;

import lib.ui.widget.DialogBuilder;

final class ConsentClickListener implements View.OnClickListener {
    final Context context;
    final int[] result;
    final DialogBuilder dialog;

    ConsentClickListener(Context context, int[] result, DialogBuilder dialog) {
        this.context = context;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConsentState.save(this.context, ConsentManager.CONSENT_PA);
        this.result[0] = ConsentManager.CONSENT_PA;
        this.dialog.dismissDialog();
    }
}
