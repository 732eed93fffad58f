/*
 * Resets the perspective of the text style and sets the perspective button's label back to
 * LocaleManager string 86.
 */
package app.activity;

import android.view.View;

import app.language.LocaleManager;

class ResetTextClickListener
implements View.OnClickListener {
    final TextOptionsPanel owner;

    ResetTextClickListener(TextOptionsPanel textOptionsPanel) {
        this.owner = textOptionsPanel;
    }

    public void onClick(View view) {
        this.owner.style.getPerspective().reset();
        this.owner.perspectiveButton.setText(LocaleManager.getString(this.owner.context, 86));
    }
}
