/*
 * Opens the cutout editor's reset dialog whenever the view it is attached to is clicked.
 */
package app.activity;

import android.view.View;

class EditorClickListener implements View.OnClickListener {
    EditorClickListener(CutoutEditor cutoutPanel) {
        this.editor = cutoutPanel;
    }

    @Override
    public void onClick(View view) {
        this.editor.showResetDialog();
    }

    final CutoutEditor editor;
}
