/*
 * On click, passes an empty name to the text style's blend mode selectByName, then shows the label
 * the blend mode now reports on its button.
 */
package app.activity;

import android.view.View;

class ResetTextClickListener2 implements View.OnClickListener {
    final TextOptionsPanel host;
    ResetTextClickListener2(TextOptionsPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        this.host.style.getBlendMode().selectByName("");
        this.host.blendModeButton.setText(this.host.style.getBlendMode().getLabel(this.host.context));
    }
}
