package lib.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of a preset or history list: a label or preview followed by its buttons.
 */
public class ItemLayout extends LinearLayout {

    public ItemLayout(Context context) {
        super(context);
    }
}
