/*
 * Opens the resize-fit tool's preset popup when the button is tapped.
 */
package app.activity;

import android.view.View;

class ExecuteClickListener2 implements View.OnClickListener {
    final ResizeFitTool tool;

    ExecuteClickListener2(ResizeFitTool tool) {
        this.tool = tool;
    }

    @Override
    public void onClick(View v) {
        this.tool.showPresetPopup();
    }
}
