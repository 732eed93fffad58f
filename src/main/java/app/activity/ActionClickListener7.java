/*
 * Click handler that opens the owning resize-fit tool's custom size dialog on every tap.
 */
package app.activity;

import android.view.View;

class ActionClickListener7 implements View.OnClickListener {
    final ResizeFitTool owner;

    ActionClickListener7(ResizeFitTool resizeFitTool) {
        this.owner = resizeFitTool;
    }

    @Override
    public void onClick(View view) {
        this.owner.showCustomSizeDialog();
    }
}
