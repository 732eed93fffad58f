package app.activity;

import android.content.Context;

import lib.ui.widget.DialogBuilder;

class ConfirmCallback implements DialogBuilder.ActionCallback {
    final OptionDialog owner;
    final Context context;

    ConfirmCallback(OptionDialog paramTable, Context context2) {
        this.owner = paramTable;
        this.context = context2;
    }

    @Override
    public void onAction() {
        // Lays out the handle buttons again using the context captured at construction.
        this.owner.layoutHandleButtons(this.context);
    }
}
