/*
 * Applies one entry of a shared background-mode array when its swatch is tapped. The mode goes to
 * the photo view and is saved to AppSettings, and then the toolbar's listener is notified.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class ColorSwatchClickListener implements View.OnClickListener {
    final ZoomToolbar owner;
    final PopupPanel dialog;
    final int[] values;
    final int index;

    ColorSwatchClickListener(ZoomToolbar toolbar, PopupPanel popupDialog, int[] is, int i) {
        this.owner = toolbar;
        this.dialog = popupDialog;
        this.values = is;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The popup closes first; the mode at index is then applied, persisted and the view
        // redrawn.
        this.dialog.dismiss();
        int color = this.values[this.index];
        this.owner.photoView.setBackgroundMode(color);
        AppSettings.setBackgroundMode(color);
        this.owner.photoView.postInvalidate();
        if (this.owner.listener != null) {
            // Exceptions from the listener are swallowed, so a failing callback cannot undo the
            // click.
            try {
                this.owner.listener.onChanged();
            } catch (Exception ignored) {
            }
        }
    }
}
