/*
 * Opens the blend-mode picker of the owning text options panel's style, anchored to its blend mode
 * button, when the view is clicked.
 */
package app.activity;

import android.view.View;

class ActionClickListener19 implements View.OnClickListener {
    final TextOptionsPanel owner;

    ActionClickListener19(TextOptionsPanel textOptionsPanel) {
        this.owner = textOptionsPanel;
    }

    @Override
    public void onClick(View view) {
        this.owner.style.getBlendMode().showPicker(this.owner.context, this.owner.blendModeButton, null, null);
    }
}
