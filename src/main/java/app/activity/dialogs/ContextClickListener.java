/*
 * Turns a click on its view into the spinner's help dialog, shown with the context captured at
 * construction.
 */
package app.activity.dialogs;

import android.content.Context;
import android.view.View;

class ContextClickListener implements View.OnClickListener {
    final FormatSpinner owner;
    final Context context;

    ContextClickListener(FormatSpinner owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        owner.showHelpDialog(context);
    }
}
