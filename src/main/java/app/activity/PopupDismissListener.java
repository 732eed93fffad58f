package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Dismiss listener of the density unit list. A pick is applied by DialogItemListener, so closing
 * the list leaves the fields as they are.
 */
final class PopupDismissListener implements DialogBuilder.DismissListener {
    final PathChoiceClickListener owner;

    PopupDismissListener(PathChoiceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismissed(DialogBuilder dialog) {
    }
}
