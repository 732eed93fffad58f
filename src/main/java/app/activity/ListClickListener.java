/*
 * Click handler for the ratio list's add button. It turns editing off on the list's current
 * adapter and deselects the button. It then opens the add-ratio dialog with the stored adapter
 * holder.
 */
package app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

final class ListClickListener implements View.OnClickListener {
    final ListView list;
    final ImageButton button;
    final BaseActivity activity;
    final RatioPreset.RatioEditAdapter adapterHolder;

    ListClickListener(ListView list, ImageButton button, BaseActivity activity, RatioPreset.RatioEditAdapter adapterHolder) {
        this.list = list;
        this.button = button;
        this.activity = activity;
        this.adapterHolder = adapterHolder;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the list currently holds a RatioEditAdapter; any other adapter type
        // throws ClassCastException here.
        RatioPreset.RatioEditAdapter ratioEditAdapter = (RatioPreset.RatioEditAdapter) this.list.getAdapter();
        ratioEditAdapter.setEditable(false);
        this.button.setSelected(false);
        RatioPreset.showAddRatioDialog(this.activity, this.adapterHolder);
    }
}
