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
        // sizes[2] is reset and the checkbox cleared first. Then the width goes into prest and
        // the height into wt.
        state.values[2] = 0;
        state.checkBox.setChecked(false);
        state.prest.setText(width + "");
        state.wt.setText(height + "");
        WidgetFactory.moveCursorToEnd(state.prest);
        WidgetFactory.moveCursorToEnd(state.wt);
    }
}
