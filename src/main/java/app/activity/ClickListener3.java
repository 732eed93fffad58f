/*
 * Click handler that asks its TextOptionsPanel owner to reset the blur setting.
 */
package app.activity;

import android.view.View;

class ClickListener3 implements View.OnClickListener {
    final TextOptionsPanel owner;
    ClickListener3(TextOptionsPanel o) { owner=o; }
    @Override
    public void onClick(View v) { owner.resetBlur(); }
}
