/*
 * Click handler that opens the image browser with request code 2030 and the stored flag. The owner
 * is unused. The context must be a BaseActivity because of the cast.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class OptionClickListener6 implements View.OnClickListener {
    final ObjectPanel owner;
    final Context context;
    final boolean enabled;

    OptionClickListener6(ObjectPanel owner, Context context, boolean enabled) {
        this.owner = owner;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        ImagePickers.startImageBrowser((BaseActivity) this.context, 2030, this.enabled);
    }
}
