/*
 * Click handler bound to one tool slot. Each click asks the activity to open the tool at that
 * index.
 */
package app.activity;

import android.view.View;

class ToolClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        activity.openTool(index);
    }

    final ToolActivity activity;
    final int index;
    ToolClickListener(ToolActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }
}
