/*
 * Opens a slider over the anchor bounded by StringStackLayer's minimum and maximum hue, starting
 * at the host's current hue; ScaleSliderListener gets each change for the host.
 */
package app.activity;

import android.content.Context;
import android.widget.LinearLayout;

import app.shape.StringStackLayer;

/**
 * Hue slider of the emoji dialog.
 */
class SelectionPanel {

    static void expand(Context context, ToolHost2 host, LinearLayout anchor) {
        ActionHelper.showSlider(context, anchor, StringStackLayer.minHue, StringStackLayer.defaultHue, StringStackLayer.maxHue, host.getHue(), new ScaleSliderListener(host), 434);
    }
}
