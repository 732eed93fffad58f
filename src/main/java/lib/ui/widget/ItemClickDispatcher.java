package lib.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Marks the clicked row as checked and passes its position to the builder's item listener.
 */
class ItemClickDispatcher implements AdapterView.OnItemClickListener {

    private final DialogBuilder builder;

    ItemClickDispatcher(DialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DialogBuilder.ItemAdapter) parent.getAdapter()).setCheckedPosition(position);
        if (this.builder.itemSelectListener != null) {
            this.builder.itemSelectListener.onItemSelected(this.builder, position);
        }
    }
}
