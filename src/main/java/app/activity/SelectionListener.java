package app.activity;

import lib.ui.widget.DialogBuilder;

class SelectionListener implements DialogBuilder.ItemSelectListener {
    final NumberChoiceClickListener owner;

    SelectionListener(NumberChoiceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(DialogBuilder dlgBuilder, int which) {
        // The dialog is dismissed before the value is stored. For example, which 0 gives 3 and
        // which 2 gives 7. runnable then runs.
        dlgBuilder.dismissDialog();
        NumberChoiceClickListener choice = this.owner;
        // item index to odd value: 3, 5, 7, ...
        choice.values[0] = ((which + 1) * 2 + 1);
        choice.runnable.run();
    }
}
