/*
 * Bridges a DialogBuilder cancel event to the one RatioPreset.RatioOrderAdapter handed to its
 * constructor; the dialog argument itself is not used.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Cancelling the dialog releases the adapter.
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
