/*
 * On dialog cancel, runs the done callback only when the ratio edit adapter reports a change, then
 * resets the adapter's changed flag.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class CallbackDialogListener implements DialogBuilder.CancelListener {
    final RatioPreset.RatioEditAdapter checker;
    final RatioPreset.OnDoneListener callback;

    CallbackDialogListener(RatioPreset.RatioEditAdapter checker, RatioPreset.OnDoneListener callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onCancelled(DialogBuilder builder) {
        // With nothing edited, cancelling skips the callback entirely.
        if (this.checker.isChanged()) {
            RatioPreset.OnDoneListener onDoneListener = this.callback;
            // A null callback is allowed and simply skipped.
            if (onDoneListener != null) {
                try {
                    onDoneListener.onDone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The flag is cleared whether the callback fired, was skipped or threw.
        this.checker.changed = false;
    }
}
