package app.activity;

import lib.ui.widget.DialogBuilder;

class MenuChoiceListener implements DialogBuilder.ButtonClickListener {
    final HomeActivity activity;
    final int choice;

    MenuChoiceListener(HomeActivity activity, int choice) {
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
        // Button 0 runs the stored menu choice and button 1 opens the save panel. The dialog closes
        // for any button.
        if (which == 0) {
            this.activity.handleMenuAction(this.choice);
        } else if (which == 1) {
            this.activity.pickerHelper.refresh();
        }
    }
}
