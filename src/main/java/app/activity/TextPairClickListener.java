/*
 * Opens the size dialog pre-filled with the integer values of the two text fields, passing 0 as
 * the default for each. The result goes to a TextPairResultListener built from this listener,
 * which gives it both fields and the tool.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.activity.dialogs.SizeDialogs;
import lib.ui.widget.WidgetFactory;

class TextPairClickListener implements android.view.View.OnClickListener {
    final EditText firstText;
    final ResizeFitTool tool;
    final EditText secondText;
    final Context context;

    TextPairClickListener(ResizeFitTool tool, Context context, EditText firstText, EditText secondText) {
        this.tool = tool;
        this.context = context;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void onClick(View view) {
        SizeDialogs.showSizeDialog(this.context, WidgetFactory.getIntValue(this.firstText, 0), WidgetFactory.getIntValue(this.secondText, 0), new TextPairResultListener(this));
    }
}
