/*
 * Click handler that resets two color code views to fixed ARGB presets: half-transparent white for
 * the first, half-transparent black for the second.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorResetClickListener2 implements View.OnClickListener {
    final ZoomToolbar owner;
    final LColorCodeView colorA;
    final LColorCodeView colorB;

    ColorResetClickListener2(ZoomToolbar wj, LColorCodeView first, LColorCodeView second) {
        owner = wj;
        colorA = first;
        colorB = second;
    }

    @Override
    public void onClick(View view) {
        colorA.setColor(0x80ffffff);
        colorB.setColor(0x80000000);
    }
}
