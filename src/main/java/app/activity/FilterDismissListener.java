package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closing the batch list without a choice keeps the current selection.
 */
class FilterDismissListener implements DialogBuilder.DismissListener {
    final FilterEffectTool owner;

    FilterDismissListener(FilterEffectTool owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed(DialogBuilder dialog) {
    }
}
