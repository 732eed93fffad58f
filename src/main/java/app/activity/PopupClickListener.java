package app.activity;

import android.view.View;

/**
 * Closes the shape toolbar's editor dialog.
 */
class PopupClickListener implements View.OnClickListener {
    final ShapeToolbar owner;
    PopupClickListener(ShapeToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.editor.dismissDialog();
    }
}
