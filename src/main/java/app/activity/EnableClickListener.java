/*
 * Turns on the histogram of the given ColorCurveEditor when clicked; this handler never turns it
 * off.
 */
package app.activity;

import android.view.View;

class EnableClickListener
  implements android.view.View.OnClickListener
{

    EnableClickListener(ColorCurveEditor colorcurveeditor)
    {
        super();
        target = colorcurveeditor;
    }

    @Override
    public void onClick(View view)
    {
        target.setHistogramVisible(true);
    }

    final ColorCurveEditor target;
}
