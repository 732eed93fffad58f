/*
 * Click handler for a row of number buttons. A non-negative tag is written into values[0] and the
 * runnable is called. A negative tag instead opens a list dialog of choices, with
 * SelectionListener and DialogDismissB attached. A view with no tag is ignored.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

class NumberChoiceClickListener implements View.OnClickListener {
    final ControlsHost presenter;
    final int[] values;
    final Context context;
    final Runnable runnable;

    NumberChoiceClickListener(ControlsHost presenter, int[] values, Context context, Runnable runnable) {
        this.presenter = presenter;
        this.values = values;
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        Integer tag = (Integer) view.getTag();
        if (tag != null) {
            int tagValue = tag.intValue();
            if (tagValue < 0) {
                // offer the odd values 3..31 and preselect the current one
                int outerWidth = this.values[0];
                // Stays -1 when the current value is not among the choices, for example an even
                // value or one above 31, so no entry matches.
                int pos = -1;
                String[] items = new String[15];
                int i = 0;
                while (i < 15) {
                    // i = 0 gives 3, i = 1 gives 5, and so on up to i = 14, which gives 31.
                    int v = (i + 1) * 2 + 1;
                    items[i] = "" + v;
                    if (v == outerWidth) {
                        pos = i;
                    }
                    i++;
                }
                DialogBuilder b = new DialogBuilder(this.context);
                b.setItems(items, pos);
                b.setButtonText(2, LocaleManager.getString2(this.context, 50));
                b.setItemSelectListener(new SelectionListener(this));
                b.setClickListener(new DialogDismissB(this));
                b.show();
                return;
            }
            // A choice made in the dialog comes back later through the attached listeners; a plain
            // button writes its value here directly.
            this.values[0] = tagValue;
            this.runnable.run();
        }
    }
}
