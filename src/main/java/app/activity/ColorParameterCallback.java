/*
 * Color picker for a color filter parameter, reaching the parameter view through the
 * FilterClickListener2 that created it. While shown, it registers itself as the owner's
 * colorPicker and clears that on dismiss. A color change is written to the parameter and the
 * swatch view, and then the parameter view is refreshed.
 */
package app.activity;

import core.filter.param.ColorFilterParameter;
import lib.ui.widget.RangeBase;

class ColorParameterCallback extends RangeBase {
    final FilterClickListener2 outer;

    ColorParameterCallback(FilterClickListener2 listener) {
        this.outer = listener;
    }

    @Override // lib.ui.widget.RangeBase
    public int getColor() {
        return ((ColorFilterParameter) this.outer.owner.getFilterParameter()).getColor();
    }

    @Override // lib.ui.widget.RangeBase
    public void onShow() {
        super.onShow();
        this.outer.owner.getParameterView().showColorPicker(true, this.outer.owner.hasAlpha);
        this.outer.owner.colorPicker = this;
    }

    @Override // lib.ui.widget.RangeBase
    public void onDismiss() {
        this.outer.owner.colorPicker = null;
        super.onDismiss();
    }

    @Override // lib.ui.widget.RangeBase
    public void onColorChanged(int i) {
        ColorFilterParameter colorFilterParameter = (ColorFilterParameter) this.outer.owner.getFilterParameter();
        // Returns early when there is no parameter or the color has not changed, so nothing is
        // written or refreshed.
        if (colorFilterParameter == null || i == colorFilterParameter.getColor()) {
            return;
        }
        colorFilterParameter.setColor(i);
        this.outer.owner.colorView.setColor(i);
        this.outer.owner.getParameterView().refresh();
    }
}
