package app.activity;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

class SizeChangeListener implements SizeDialogs.SizeListener {
    final ConfirmClickListener3 state;

    SizeChangeListener(ConfirmClickListener3 qs) {
        state = qs;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // sizes[2] is reset and the checkbox cleared first. Then the width goes into nameInput and
        // the height into pathInput.
        state.sizes[2] = 0;
        state.checkBox.setChecked(false);
        state.nameInput.setText(width + "");
        state.pathInput.setText(height + "");
        WidgetFactory.moveCursorToEnd(state.nameInput);
        WidgetFactory.moveCursorToEnd(state.pathInput);
    }
}
