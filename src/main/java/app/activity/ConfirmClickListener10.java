/*
 * On click, tries to unload a string resource through LocaleManager; on success shows a short
 * toast, dismisses the dialog and opens the main activity, otherwise shows a different toast and
 * leaves the dialog open.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;

final class ConfirmClickListener10 implements View.OnClickListener {
    final Context context;
    final DialogBuilder dialog;
    ConfirmClickListener10(Context context, DialogBuilder dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (LocaleManager.unloadStringResource(this.context)) {
            ToastUtils.showShort(this.context, 12);
            this.dialog.dismissDialog();
            MenuHelper.openMainActivity(this.context);
            // Returning here keeps the failure toast below from also showing.
            return;
        }
        ToastUtils.showShort(this.context, 13);
    }
}
