package app.activity;

import lib.ui.widget.DialogBuilder;

final class CallbackDialogListener implements DialogBuilder.CancelListener {
    final RatioEditDialog.RatioEditAdapter checker;
    final RatioEditDialog.OnDoneListener callback;

    CallbackDialogListener(RatioEditDialog.RatioEditAdapter checker, RatioEditDialog.OnDoneListener callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void onCancelled(DialogBuilder builder) {
        // onDone fires only when the adapter reports changes, and the callback may be null. Its
        // exceptions are printed.
        if (this.checker.isChanged()) {
            RatioEditDialog.OnDoneListener onDoneListener = this.callback;
            if (onDoneListener != null) {
                try {
                    onDoneListener.onDone();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // markSaved runs whether the callback fired, was skipped or threw.
        this.checker.markSaved();
    }
}
