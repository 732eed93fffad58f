/*
 * Row that edits a color filter parameter through a color swatch and the row's button. Binding
 * copies the parameter's color and flags into the row, and unbinding closes any open picker. Each
 * state change goes one of two ways: in filter mode it writes the color straight into the
 * parameter, otherwise it forwards the color to the open picker.
 */
package app.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import core.filter.param.ColorFilterParameter;
import lib.ui.widget.ColorPickerDialog;
import lib.ui.widget.LColorCodeView;

class ColorParameterView extends ParameterRow {
    ColorPickerDialog colorPicker;
    LColorCodeView colorView;
    boolean filterMode;
    boolean hasAlpha;

    public ColorParameterView(Context context, BottomToolbar toolBar) {
        super(context, toolBar);
        // One listener instance serves both the button and the swatch, so either control starts
        // the same flow.
        FilterClickListener2 listener = new FilterClickListener2(this, context);
        getButton().setOnClickListener(listener);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.colorView = new LColorCodeView(getContext());
        this.colorView.setOnClickListener(listener);
        linearLayout.addView(this.colorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setControlView(linearLayout);
    }

    @Override
    protected void onUnbind() {
        ColorPickerDialog picker = this.colorPicker;
        if (picker != null) {
            picker.dismiss();
            this.colorPicker = null;
        }
        getParameterView().setState(false, false);
    }

    @Override
    protected void onBind() {
        ColorFilterParameter parameter = (ColorFilterParameter) getFilterParameter();
        this.colorView.setColor(parameter.getColor());
        this.filterMode = parameter.isFilterMode();
        this.hasAlpha = parameter.hasAlphaChannel();
    }

    @Override
    public void onStateChanged(int i) {
        // In filter mode the parameter is updated and its view refreshed at once; a null parameter
        // is ignored.
        if (this.filterMode) {
            ColorFilterParameter parameter = (ColorFilterParameter) getFilterParameter();
            if (parameter != null) {
                parameter.setColor(i);
                getParameterView().refresh();
                return;
            }
            return;
        }
        // Outside filter mode the color only reaches an open picker; with no picker the change is
        // dropped.
        ColorPickerDialog picker = this.colorPicker;
        if (picker != null) {
            picker.setPickerColor(i);
        }
    }
}
