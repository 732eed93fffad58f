/*
 * Dialog button handler: dismisses the dialog whichever button is pressed, then calls
 * ExternalLinks.rateApp with the stored context only when the button index is 0.
 */
package app.activity;

import android.content.Context;

import app.activity.dialogs.ExternalLinks;
import lib.ui.widget.DialogBuilder;

final class OptionSelectListener implements DialogBuilder.ButtonClickListener {
            final  Context context;

    OptionSelectListener(Context ctx) {
        context = ctx;
    }

    @Override
    public void onButtonClick(DialogBuilder Builder, int which) {
            Builder.dismissDialog();
            if(which == 0) {
                ExternalLinks.rateApp(context);
            }
      }
}
