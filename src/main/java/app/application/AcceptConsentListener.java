/*
 * Click handler for the accept button in the consent dialog's non-personalized panel. It stores
 * CONSENT_NPA through ConsentState, writes slot 0 of the shared result array that the cancel
 * listener later reports, and then closes the dialog.
 */
package app.application;

import android.content.Context;
import android.view.View;

import lib.ui.widget.DialogBuilder;

final class AcceptConsentListener implements View.OnClickListener {
    final Context context;
    final int[] result;
    final DialogBuilder dialog;

    AcceptConsentListener(Context context, int[] result, DialogBuilder dialog) {
        this.context = context;
        this.result = result;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConsentState.save(this.context, ConsentManager.CONSENT_NPA);
        this.result[0] = ConsentManager.CONSENT_PA;
        this.dialog.dismissDialog();
    }
}
