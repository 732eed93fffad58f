/*
 * On click, resets two color code views to fixed color constants, the first and the second view
 * each getting its own value.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorResetClickListener
implements View.OnClickListener {
    final LColorCodeView firstView;
    final ZoomToolbar owner;
    final LColorCodeView secondView;

    ColorResetClickListener(ZoomToolbar zoomToolbar, LColorCodeView lColorCodeView, LColorCodeView lColorCodeView2) {
        this.owner = zoomToolbar;
        this.firstView = lColorCodeView;
        this.secondView = lColorCodeView2;
    }

    public void onClick(View view) {
        this.firstView.setColor(-1);
        this.secondView.setColor(-4144960);
    }
}
