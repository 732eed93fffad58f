/*
 * Forwards a click on whatever view it is attached to into the spinner's help display, using the
 * context captured at construction.
 */
package app.activity.dialogs;

import android.content.Context;
import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final FormatSpinner spinner;
    final Context context;

    ActionClickListener(FormatSpinner spinner, Context context) {
        this.spinner = spinner;
        this.context = context;
    }

    @Override
    public void onClick(View clicked) {
        spinner.showHelp(context);
    }
}
