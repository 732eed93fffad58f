/*
 * A GridView with the two standard constructors, adding no behaviour of its own.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The app's grid of items.
 */
public class PresetGridView extends GridView {

    public PresetGridView(Context context) {
        this(context, null);
    }

    public PresetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
