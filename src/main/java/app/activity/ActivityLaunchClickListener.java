/*
 * Click handler that opens the image file browser, passing the fixed value 2030 and its stored
 * flag; the context must be a BaseActivity because it is cast to one.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ActivityLaunchClickListener implements View.OnClickListener {
    final ObjectPanel owner;
    final Context context;
    final boolean flag;

    ActivityLaunchClickListener(ObjectPanel objectPanel, Context context, boolean flag) {
        this.owner = objectPanel;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public void onClick(View view) {
        ImagePickers.startFileBrowser((BaseActivity) this.context, 2030, this.flag);
    }
}
