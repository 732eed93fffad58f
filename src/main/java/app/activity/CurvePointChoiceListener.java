/*
 * Click listener shared by the point count buttons of the polygon curve; the Integer tag on the
 * clicked view decides what happens, and the chosen count is passed through the shared one-element
 * values array.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

/**
 * Point count buttons of the polygon curve: a tag stores its count in values[0] and runs the
 * runnable; the more button (tag -1) offers every count from 3 to 40.
 */
class CurvePointChoiceListener implements View.OnClickListener {
    final ControlsHost presenter;
    final int[] values;
    final Context context;
    final Runnable runnable;

    CurvePointChoiceListener(ControlsHost presenter, int[] values, Context context, Runnable runnable) {
        this.presenter = presenter;
        this.values = values;
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        // A view with no tag is ignored.
        Integer tag = (Integer) view.getTag();
        if (tag == null) {
            return;
        }
        if (tag >= 0) {
            values[0] = tag;
            runnable.run();
            return;
        }
        // 38 items list the counts 3 to 40; item i stands for count i + 3.
        String[] items = new String[38];
        for (int i = 0; i < items.length; i++) {
            items[i] = "" + (i + 3);
        }
        DialogBuilder b = new DialogBuilder(context);
        // The current count is preselected by the same offset: a count of 8 selects item 5.
        b.setItems(items, values[0] - 3);
        b.setButtonText(2, LocaleManager.getString2(context, 50));
        b.setItemSelectListener((dialog, which) -> {
            dialog.dismissDialog();
            // Turning the picked position back into a count: item 0 gives 3, item 37 gives 40.
            values[0] = which + 3;
            runnable.run();
        });
        // The cancel button only closes the list, so values[0] stays as it was.
        b.setClickListener((dialog, which) -> dialog.dismissDialog());
        b.show();
    }
}
