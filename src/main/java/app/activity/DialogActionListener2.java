package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Cancelling the dialog restores the adapter's order and discards any reordering made in it.
 */
final class DialogActionListener2 implements DialogBuilder.CancelListener {
    final RatioPreset.RatioOrderAdapter adapter;

    DialogActionListener2(RatioPreset.RatioOrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        adapter.release();
    }
}
