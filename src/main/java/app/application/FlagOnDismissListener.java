/*
 * Dismiss handler that writes 1 into slot 0 of the consent dialog's shared array on every
 * dismissal.
 */
package app.application;

import lib.ui.widget.DialogBuilder;

final class FlagOnDismissListener implements DialogBuilder.DismissListener {
    final int[] flags;

    FlagOnDismissListener(int[] flags) {
        this.flags = flags;
    }

    @Override
    public void onDismissed(DialogBuilder db) {
        this.flags[0] = 1;
    }
}
