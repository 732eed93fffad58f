/*
 * Forwards a click to the owning BitmapEffectAction's showPicker, passing the stored ToolPage and
 * the stored Context cast to BaseActivity.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ApplyClickListener5 implements View.OnClickListener {
    final BitmapEffectAction owner;
    final ToolPage item;
    final Context context;
    ApplyClickListener5(BitmapEffectAction owner, ToolPage item, Context context) {
        this.owner = owner;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The cast throws ClassCastException if the constructor was given a Context that is not a
        // BaseActivity.
        this.owner.showPicker(this.item, (BaseActivity) this.context);
    }
}
