package lib.ui.widget;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * The app's list and grid adapter base. Subclasses build their rows and free their own resources
 * in onRelease, which runs when the owner calls release.
 */
public abstract class ListAdapterBase extends BaseAdapter {

    /**
     * For a child control of a row, such as a delete button: it takes no focus, so the row
     * itself still gets the list's item clicks.
     */
    protected void registerView(View view) {
        view.setFocusable(false);
    }

    public void release() {
        onRelease();
    }

    protected void onRelease() {
    }
}
