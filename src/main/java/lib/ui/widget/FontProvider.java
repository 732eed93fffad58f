package lib.ui.widget;

import android.view.View;

/**
 * The preset page's delete button: switches delete mode, and the button shows whether it is on.
 */
class FontProvider implements View.OnClickListener {

    final GradientPicker owner;

    FontProvider(GradientPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(owner.presetAdapter.toggleDeleteMode());
    }
}
