package lib.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * The positions selected in a list, in the order they were selected. As the list's click
 * listener, a click selects a position or clears it again.
 */
public class SelectionModel implements AdapterView.OnItemClickListener {

    private final ArrayList<Integer> selected = new ArrayList<>();

    public ArrayList<Integer> getSelected() {
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
    }
}
