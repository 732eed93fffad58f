/*
 * Click handler that opens a RangeBase dialog built by PenColorBinding, titled with a localized
 * string, with alpha editing turned off and history turned on.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;
import lib.ui.widget.RangeBase;
import lib.ui.widget.LColorCodeView;

class ColorPickerClickListener2 implements View.OnClickListener {
    final FitImageTool owner;
    final LColorCodeView colorView;
    final Context context;

    ColorPickerClickListener2(FitImageTool owner, LColorCodeView colorView, Context context) {
        this.owner = owner;
        this.colorView = colorView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The binding gets this listener, so through it the binding can reach the owner, the color
        // code view and the context stored here.
        RangeBase binding = new PenColorBinding(this);
        binding.setTitle(LocaleManager.getString2(this.context, 137));
        binding.setAlphaEnabled(false);
        binding.setHistoryEnabled(true);
        binding.show(this.context);
    }
}
