/*
 * On click, opens the font picker seeded with the current font parameter's value. When a font is
 * picked, the listener stores it in that parameter and refreshes the control's parameter view.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import core.filter.param.FontParameter;

class FilterParamClickListener implements android.view.View.OnClickListener {
    final Context context;
    final TextFilterControl control;

    FilterParamClickListener(TextFilterControl control, Context context) {
        this.control = control;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        FontParameter parameter = (FontParameter) this.control.getFilterParameter();
        // The current font seeds the picker, or null is passed when the control has no parameter.
        FontManager.pickFont((BaseActivity) this.context, parameter != null ? parameter.getValue() : null, null, (font, tab) -> {
            parameter.setValue(font);
            this.control.getParameterView().refresh();
        });
    }
}
