package app.activity.dialogs;

import android.view.View;
import android.widget.AbsListView;

import java.util.HashMap;

/**
 * Remembers the scroll position of a list or grid under a key, e.g. a folder path, and puts it
 * back later.
 */
public class ScrollMemory {
    /**
     * First visible position and the top offset of that row, per key.
     */
    private final HashMap<String, int[]> positions = new HashMap<String, int[]>();

    public void save(AbsListView view, String key) {
        View first = view.getChildAt(0);
        positions.put(key, new int[]{view.getFirstVisiblePosition(), first != null ? first.getTop() : 0});
    }

    /**
     * A key with nothing saved goes to the top.
     */
    public void restore(AbsListView view, String key) {
        int[] position = positions.get(key);
        if (position == null) {
            view.setSelection(0);
        } else if (view instanceof android.widget.ListView) {
            ((android.widget.ListView) view).setSelectionFromTop(position[0], position[1]);
        } else {
            view.setSelection(position[0]);
        }
    }
}
