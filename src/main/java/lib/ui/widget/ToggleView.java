/*
 * A plain ToggleButton with only the constructor for views made in code.
 */
package lib.ui.widget;

import android.content.Context;
import android.widget.ToggleButton;

/**
 * An on/off button.
 */
public class ToggleView extends ToggleButton {

    public ToggleView(Context context) {
        super(context);
    }
}
