/*
 * Forwards each tap to ActionHelper.toggleSetting with the stored context, key, setting layer and
 * button. Every button wired this way shares that one helper, and the listener itself holds no
 * state beyond these references.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.shape.StringStackLayer;

final class EditorButtonListener implements View.OnClickListener {
    final Context context;
    final StringStackLayer setting;
    final String key;
    final ImageButton button;

    EditorButtonListener(Context context, String key, StringStackLayer setting,
        ImageButton button) {
        this.context = context;
        this.key = key;
        this.setting = setting;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        ActionHelper.toggleSetting(context, key, setting, button);
    }
}
