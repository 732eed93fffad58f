/*
 * Click listener that hands its stored context and dialog builder to
 * MenuHelper.pickTranslationFile on every click, ignoring the clicked view.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import lib.ui.widget.DialogBuilder;

final class ContextClickListener4 implements View.OnClickListener {

    final Context context;
    final DialogBuilder popup;

    ContextClickListener4(Context context, DialogBuilder popup) {
        this.context = context;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        MenuHelper.pickTranslationFile(context, popup);
    }
}
