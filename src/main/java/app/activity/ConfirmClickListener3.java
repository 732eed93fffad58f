/*
 * Opens the size dialog prefilled from the two text fields. It hands itself to a
 * SizeChangeListener, which can then reach the resize panel, the values array and the check box
 * held here.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import app.activity.dialogs.SizeDialogs;

class ConfirmClickListener3 implements View.OnClickListener {
	final ResizePanel resizePanel;
	final Context context;
	final EditText prest;
	final EditText wt;
	final int[] values;
	final CheckBox checkBox;
	
	ConfirmClickListener3(ResizePanel resizePanel,
			Context context,EditText prest,EditText wt,
			int[] values,CheckBox checkBox) {
		this.resizePanel=resizePanel;
		this.context=context;
		this.prest=prest;
		this.wt=wt;
		this.values=values;
		this.checkBox=checkBox;
	}
	@Override public void onClick(View v) {
		// The context must be a BaseActivity or the cast throws. Each field is read as an int,
		// with 0 passed as the fallback argument.
		SizeDialogs.showSizeDialog(
			(BaseActivity)context,
			lib.ui.widget.WidgetFactory.getIntValue(prest,0),
			lib.ui.widget.WidgetFactory.getIntValue(wt,0),
			new SizeChangeListener(this));		
	}
}
