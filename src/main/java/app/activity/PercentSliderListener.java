/*
 * Formats slider values as percentages, so 75 shows as "75%". Its tracking and value-change
 * callbacks are empty, so it changes nothing in the zoom toolbar.
 */
package app.activity;

import lib.ui.widget.LSlider;

class PercentSliderListener
  implements LSlider.ChangeListener
{

    PercentSliderListener(ZoomToolbar zoomtoolbar)
    {
        super();
        target = zoomtoolbar;
    }

    @Override
    public String formatValue(int i)
    {
        return (new StringBuilder()).append(i).append("%").toString();
    }

    @Override
    public void onStartTracking(LSlider lslider)
    {
    }

    @Override
    public void onValueChanged(LSlider lslider, int i, boolean flag)
    {
    }

    @Override
    public void onStopTracking(LSlider lslider)
    {
    }

    final ZoomToolbar target;
}
