/*
 * Routes clicks from a view to the owning ColorCurveEditor's showPointsPicker; the clicked view
 * argument is never read.
 */
package app.activity;

import android.view.View;

class ApplyClickListener
implements View.OnClickListener {
    final ColorCurveEditor owner;

    ApplyClickListener(ColorCurveEditor colorCurveEditor) {
        this.owner = colorCurveEditor;
    }

    public void onClick(View view) {
        // Any click opens the curve menu.
        this.owner.showPointsPicker();
    }
}
