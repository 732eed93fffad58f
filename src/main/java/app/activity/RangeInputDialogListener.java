/*
 * Handles the buttons of a two-number dialog. Button 0 reads both fields as integers, passes them
 * to updateSizeLabel to check, and sets them as the photo view's fit size.
 */
package app.activity;

import android.widget.EditText;
import android.widget.TextView;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class RangeInputDialogListener implements DialogBuilder.ButtonClickListener {
    final ResizeFitTool outer;
    final EditText inputA;
    final EditText inputB;
    final TextView resultView;
    RangeInputDialogListener(ResizeFitTool resizeFitTool, EditText text, EditText text1, TextView result) {
        outer = resizeFitTool;
        inputA = text;
        inputB = text1;
        resultView = result;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int n) {
        if (n == 0) {
            int a = WidgetFactory.getIntValue(inputA, 0);
            int b = WidgetFactory.getIntValue(inputB, 0);
            // When the check fails, the method returns before dismissing, so the dialog stays
            // open; any other button just dismisses it.
            if (!outer.updateSizeLabel(resultView, a, b)) return;
            outer.getPhotoView().setFitSize(a, b);
        }
        dialog.dismissDialog();
    }
}
