/*
 * Handles a tap on a color swatch: it closes the popup, applies the swatch color as the photo
 * view's canvas background, then saves the value the view reports back.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.LColorCodeView;
import lib.ui.widget.PopupPanel;

class ColorPickClickListener2 implements View.OnClickListener {
    final PopupPanel dialog;
    final ZoomToolbar editor;
    ColorPickClickListener2(ZoomToolbar toolbar, PopupPanel popup) {
        editor = toolbar;
        dialog = popup;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The clicked view is cast to LColorCodeView, so the listener must only be set on such
        // views; any other view throws ClassCastException.
        editor.photoView.setCanvasBackgroundColor(((LColorCodeView) v).getColor());
        AppSettings.setCanvasBackgroundColor(editor.photoView.getCanvasBackgroundColor());
    }
}
