/*
 * A centered text line that setRange builds from a year range and a holder name.
 */
package lib.ui.widget;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The copyright line, such as "© 2011-2019 name".
 */
public class CopyrightView extends AppCompatTextView {

    public CopyrightView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setRange(int firstYear, int lastYear, String holder) {
        // Both years are always printed: setRange(2019, 2019, x) gives "© 2019-2019 x".
        setText("\u00a9 " + firstYear + "-" + lastYear + " " + holder);
    }
}
