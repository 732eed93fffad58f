/*
 * Handles the buttons of the file browser's sort dialog. It always dismisses the dialog first. On
 * button 0 it maps the checked radio button of each of two groups to a value, stores both on the
 * browser activity and in settings, and then reruns the browser's refresh task through a
 * TaskDialog whose completion goes to FbCallbackListener.
 */
package app.activity;

import android.content.Context;
import android.widget.RadioGroup;

import lib.ui.widget.DialogBuilder;

class BrowserOptionsConfirmListener implements DialogBuilder.ButtonClickListener {
	final FileBrowserActivity browser;
	final java.lang.String[] firstValues;
	final android.widget.RadioGroup firstGroup;
	final java.lang.String[] secondValues;
	final android.widget.RadioGroup secondGroup;
	final android.content.Context context;
	BrowserOptionsConfirmListener(FileBrowserActivity activity, String[] firstValues, RadioGroup firstGroup, String[] secondValues, RadioGroup secondGroup, Context context) { this.browser = activity; this.firstValues = firstValues; this.firstGroup = firstGroup; this.secondValues = secondValues; this.secondGroup = secondGroup; this.context = context; }

	@Override
	public void onButtonClick(lib.ui.widget.DialogBuilder dialog, int which) {
		final FileBrowserActivity activity = this.browser;
		
		dialog.dismissDialog();
		
		// Only button 0 applies the choices; any other button just closes the dialog.
		if (which==0) {
			// radio button ids start at 100
			activity.sortOrder = firstValues[firstGroup.getCheckedRadioButtonId()-100];
			// The offset maps a checked id straight to an array index, so a checked id of 102
			// selects secondValues[2].
			activity.sortType = secondValues[secondGroup.getCheckedRadioButtonId()-100];
			
			core.settings.SettingsStore.getInstance().putString(activity.sortKey, activity.sortOrder);
			core.settings.SettingsStore.getInstance().putString(activity.sortModeKey, activity.sortType);
			
			// Without an adapter the new order and mode are only stored, and no refresh task is
			// started.
			if (activity.adapter!=null) {
				// Sort orders with the "keyword:" prefix show a long toast before the refresh
				// begins.
				if (activity.sortOrder.startsWith("keyword:")) lib.ui.widget.ToastUtils.showLong(this.context, 243);
				
				final lib.ui.widget.TaskDialog chooser = new lib.ui.widget.TaskDialog(this.context);
				chooser.setOnDoneListener(new FbCallbackListener(this));
				chooser.start(browser.refreshTask);
			}
		}
	}
}
