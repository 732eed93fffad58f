package app.activity;

import android.view.View;

/**
 * Redoes the last undone step of the shape toolbar's editor.
 */
class PopupClickListener implements View.OnClickListener {
    final ShapeToolbar owner;
    PopupClickListener(ShapeToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.editor.redo();
    }
}
