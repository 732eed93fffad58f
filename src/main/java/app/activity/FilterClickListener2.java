/*
 * Handles a tap on a color parameter. In filter mode it shows the parameter view's inline color
 * picker. Otherwise it opens a ColorParameterCallback picker set up from the parameter's title,
 * alpha flag and preset colors.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import core.filter.param.ColorFilterParameter;
import lib.ui.widget.RangeBase;

class FilterClickListener2 implements View.OnClickListener {
    final ColorParameterView owner;
    final Context context;

    FilterClickListener2(ColorParameterView parameterView, Context context) {
        this.owner = parameterView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.filterMode) {
            this.owner.getParameterView().showColorPicker(true, this.owner.hasAlpha);
            return;
        }
        RangeBase colorPicker = new ColorParameterCallback(this);
        ColorFilterParameter colorFilterParameter = (ColorFilterParameter) this.owner.getFilterParameter();
        // The picker object already exists at this point, but nothing is shown when the parameter
        // is null.
        if (colorFilterParameter == null) {
            return;
        }
        colorPicker.setTitle(colorFilterParameter.getTitle());
        colorPicker.setAlphaEnabled(colorFilterParameter.isAlphaEnabled());
        colorPicker.setPresetColors(colorFilterParameter.getPresetColors());
        colorPicker.show(this.context);
    }
}
