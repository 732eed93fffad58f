package lib.ui.widget;

import android.view.View;

/**
 * Watches a dialog's button row. A new width has the row's button weights balanced again (message
 * 0), a new height has the list above it redrawn (message 1).
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final DialogBuilder.ContentDialog dialog;

    LayoutChangeListener(DialogBuilder.ContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            // paddingX is the buttons' total natural width, paddingY how many buttons have one.
            int total = 0;
            int count = 0;
            for (int width : this.dialog.buttonWidths) {
                if (width > 0) {
                    total += width;
                    count++;
                }
            }
            this.dialog.paddingX = total;
            this.dialog.paddingY = count;
            this.dialog.messageHandler.sendEmptyMessage(0);
        } else if (bottom - top != oldBottom - oldTop) {
            this.dialog.messageHandler.sendEmptyMessage(1);
        }
    }
}
