package lib.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a preset removes it in delete mode, and otherwise puts it into the picker.
 */
class TextLayer implements AdapterView.OnItemClickListener {

    final GradientPicker owner;

    TextLayer(GradientPicker owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.presetAdapter.isDeleteMode()) {
            owner.presetAdapter.removeGradient(position);
        } else {
            owner.applyPreset(position);
        }
    }
}
