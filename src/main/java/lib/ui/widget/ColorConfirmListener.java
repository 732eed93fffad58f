/*
 * Dialog button handler that closes the color picker dialog. On button 0 it writes the tab's color
 * to the picker's target, notifies the confirm listener and requests a redraw.
 */
package lib.ui.widget;

class ColorConfirmListener implements DialogBuilder.ButtonClickListener {
    final ColorPickerView owner;
    final ColorPickerView.Listener tabListener;

    ColorConfirmListener(ColorPickerView owner, ColorPickerView.Listener tabListener) {
        this.owner = owner;
        this.tabListener = tabListener;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        dialog.dismissDialog();
        // Any other button only dismisses the dialog.
        if (button == 0) {
            owner.colorTarget.setColor(tabListener.getColor());
            if (owner.confirmListener != null) {
                // An exception from the confirm listener is printed, and postInvalidate still
                // runs.
                try {
                    owner.confirmListener.onConfirm();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            owner.postInvalidate();
        }
    }
}
