/*
 * Hands clicks on a colour-code view to the static ToolHost.onColorCodeClick, passing the host and
 * the view captured at construction.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorCodeClickListener5 implements View.OnClickListener {
    final ToolHost host;
    final LColorCodeView colorView;

    ColorCodeClickListener5(ToolHost host, LColorCodeView colorView) {
        this.host = host;
        this.colorView = colorView;
    }

    @Override
    public void onClick(View v) {
        ToolHost.onColorCodeClick(host, colorView);
    }
}
