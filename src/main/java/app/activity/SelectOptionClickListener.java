package app.activity;

import android.view.View;
import android.widget.Button;

import lib.ui.widget.PopupPanel;

/**
 * An alignment button of the text shape's options popup: the preview takes the alignment and
 * the anchor button shows its name.
 */
class SelectOptionClickListener implements View.OnClickListener {
    final ControlsHost presenter;
    final PopupPanel popup;
    final int[] values;
    final int index;
    final ControlsHost.TextInputView tiv;
    final Button anchor;
    final String[] names;

    SelectOptionClickListener(ControlsHost presenter, PopupPanel popup, int[] values, int index, ControlsHost.TextInputView tiv, Button anchor, String[] names) {
        this.presenter = presenter;
        this.popup = popup;
        this.values = values;
        this.index = index;
        this.tiv = tiv;
        this.anchor = anchor;
        this.names = names;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        tiv.setAlignment(values[index]);
        anchor.setText(names[index]);
    }
}
