/*
 * Applies the colors edited in the background-color dialog to the ZoomToolbar, updates their
 * previews, saves them, and repaints the canvas only if the selected color changed.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LColorCodeView;

class ColorPanelListener implements DialogBuilder.ButtonClickListener {

    final ZoomToolbar owner;
    final int count;
    final LColorCodeView colorViews[];
    final LColorCodeView previewViews[];

    ColorPanelListener(final ZoomToolbar zoomToolbar, final int itemCount, final LColorCodeView[] values, final LColorCodeView[] previews) {
        this.owner = zoomToolbar;
        this.count = itemCount;
        this.colorViews = values;
        this.previewViews = previews;
    }

    @Override
    public void onButtonClick(final DialogBuilder dlg, final int btn) {
        // The dialog is closed for every button, but only button 0 applies the edits.
        dlg.dismissDialog();
        if(btn != 0)
            return;
        boolean changed = false;
        // count must not exceed the length of either view array or the owner's backgroundColors.
        for (int i = 0; i < count; i++) {
            final int value = colorViews[i].getColor();
            // Only the selected slot decides whether the canvas changes: with selectedColorIndex
            // 2, editing slot 0 alone leaves changed false and the canvas as it was.
            if (i == owner.selectedColorIndex && owner.backgroundColors[i] != value) {
                changed = true;
            }
            owner.backgroundColors[i] = value;
            previewViews[i].setColor(value);
        }
        // All slots are saved for button 0, even when no value differs.
        owner.saveBackgroundColors();
        if (changed) {
            // Current background color changed.
            owner.photoView.setCanvasBackgroundColor(
                    owner.backgroundColors[owner.selectedColorIndex]);
            // The stored setting is read back from the photo view after it is set, so both hold
            // the same value.
            AppSettings.setCanvasBackgroundColor(
                    owner.photoView.getCanvasBackgroundColor());
        }
    }
}
