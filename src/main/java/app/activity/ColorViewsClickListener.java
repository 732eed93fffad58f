/*
 * On click, asks the zoom toolbar to show its background color dialog for the array of color code
 * views captured at construction.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;

class ColorViewsClickListener implements View.OnClickListener {
    final LColorCodeView[] backgroundColor;
    final ZoomToolbar toolbar;

    ColorViewsClickListener(ZoomToolbar zoomToolbar, LColorCodeView[] lColorCodeViewArr) {
        this.toolbar = zoomToolbar;
        this.backgroundColor = lColorCodeViewArr;
    }

    @Override
    public void onClick(View view) {
        this.toolbar.showBackgroundColorDialog(this.backgroundColor);
    }
}
