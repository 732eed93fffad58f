/*
 * Click listener that shows a single-choice dialog of the three GIF scale modes, labelled by the
 * activity, with the current mode checked. Selection goes to a SpinnerItemListener and button
 * clicks go to a DialogDismissListener.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

import java.util.ArrayList;

class ScaleModeClickListener implements View.OnClickListener {
	final ToolGifActivity activity;
	final String[] gifScaleModes;
	final Button spinner;

	ScaleModeClickListener(ToolGifActivity outer, String[] strArr, Button button) {
		this.activity = outer;
		this.gifScaleModes = strArr;
		this.spinner = button;
	}

	@Override // android.view.View.OnClickListener
	public void onClick(View clickView) {
		Context context = clickView.getContext();
		String[] modeValues = {"fit", "fill", "stretch"};
		ArrayList<DialogBuilder.ListItem> items = new ArrayList<>();
		// Index 1 stays checked when slot 0 matches none of the three values, such as an unknown
		// mode.
		int checkedIndex = 1;
		for (int i = 0; i < modeValues.length; i++) {
			// Slot 0 of the shared array is read on each click, so the checked item follows the
			// latest stored mode.
			if (modeValues[i].equals(this.gifScaleModes[0])) {
				checkedIndex = i;
			}
			items.add(new DialogBuilder.ListItem(this.activity.fitModeLabel(modeValues[i])));
		}
		DialogBuilder builder = new DialogBuilder(context);
		builder.setTitleAndMessage(LocaleManager.getString2(context, 127), null);
		builder.setButtonText(2, LocaleManager.getString2(context, 50));
		builder.setItemList(items, checkedIndex);
		builder.setItemSelectListener(new SpinnerItemListener(this, modeValues, items));
		builder.setClickListener(new DialogDismissListener(this));
		builder.show();
	}
}
