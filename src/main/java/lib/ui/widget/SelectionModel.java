package lib.ui.widget;

import java.util.ArrayList;

/**
 * The positions selected in a list, in the order they were selected.
 */
public class SelectionModel {

    private final ArrayList<Integer> selected = new ArrayList<>();

    public ArrayList<Integer> getSelected() {
        return selected;
    }
}
