/*
 * Handles a dialog's button presses: button 1 opens the blend-modes FAQ page and leaves the dialog
 * open, and every other button dismisses the dialog.
 */
package app.shape;

import android.content.Context;
import app.activity.dialogs.ExternalLinks;
import lib.ui.widget.DialogBuilder;

class BlendModeMenuListener implements DialogBuilder.ButtonClickListener {

    final BlendMode owner;
    final Context context;

    BlendModeMenuListener(BlendMode owner, Context ctx) {
        this.owner = owner;
        this.context = ctx;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        if (button == 1) {
            ExternalLinks.openFaqPage(context, "blend-modes");
        } else {
            dialog.dismissDialog();
        }
    }
}
