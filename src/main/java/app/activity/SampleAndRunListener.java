/*
 * On click, copies the text element's current background round-corner value into slot 0 of the
 * shared array. It then opens the flags dialog on that array with the change runnable, so the
 * dialog starts from the element's present value.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.shape.TextElement;

final class SampleAndRunListener implements View.OnClickListener {
    final int[] out;
    final Context context;
    final Runnable onChangedRun;
    final TextElement text;

    SampleAndRunListener(int[] out, TextElement text, Context context, Runnable runnable) {
        this.out = out;
        this.text = text;
        this.context = context;
        this.onChangedRun = runnable;
    }

    @Override
    public void onClick(View v) {
        this.out[0] = this.text.getBackgroundRoundCorners();
        EditPanels.showFlagsDialog(this.context, this.out, this.onChangedRun);
    }
}
