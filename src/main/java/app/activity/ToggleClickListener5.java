/*
 * Toggles whether a resize option's button is active. A click on an enabled button disables it and
 * switches its icon to the tinted plus drawable. A click on a disabled button does not re-enable
 * it here; it asks resizeItem to show its dialog with a ToggleEnabledCallback that receives this
 * listener.
 */
package app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cook.myphoto.editor.R;
import app.language.LocaleManager;

class ToggleClickListener5 implements View.OnClickListener {
    final ResizeOperation owner;
    final Button button;
    final ImageButton icon;
    final Context context;
    final ColorStateList tint;

    ToggleClickListener5(ResizeOperation resizeOperation, Button button, ImageButton imageButton, Context context, ColorStateList colorStateList) {
        this.owner = resizeOperation;
        this.button = button;
        this.icon = imageButton;
        this.context = context;
        this.tint = colorStateList;
    }

    @Override
    public void onClick(View view) {
        if (!this.button.isEnabled()) {
            this.owner.resizeItem.showDialog(new ToggleEnabledCallback(this));
        } else {
            this.button.setEnabled(false);
            this.icon.setImageDrawable(LocaleManager.getTintedDrawable(this.context, R.drawable.ic_plus, this.tint));
        }
    }
}
