package lib.ui.widget;

import android.content.DialogInterface;

/**
 * The cancel button that DialogBuilder adds to a list without buttons: it closes the dialog.
 */
class DisplayUtil implements DialogInterface.OnClickListener {

    private final DialogBuilder builder;

    DisplayUtil(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.builder.dismissDialog();
    }
}
