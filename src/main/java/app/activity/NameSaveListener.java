/*
 * Handles the buttons of the dialog that saves the current text options as a named preset. For
 * button 0 it checks the name, serializes the options built by the panel and blocks a duplicate of
 * an existing preset with a message naming it. Otherwise it stores the preset under Object.Text
 * and dismisses. Any other button only dismisses.
 */
package app.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import core.settings.SettingsStore;
import app.filesave.StringTemplate;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.ToastUtils;
import app.language.LocaleManager;

import java.util.List;

class NameSaveListener implements DialogBuilder.ButtonClickListener {
	final TextOptionsPanel this$0;

	final EditText val$nameEditText;

	final CheckBox val$colorTranslucentCheckBox;

	final CheckBox val$weightTemplateCheckBox;

	final List val$safeItems;

	NameSaveListener(TextOptionsPanel this$0, EditText val_nameEditText, CheckBox val_colorTranslucentCheckBox, CheckBox val_weightTemplateCheckBox, List val_safeItems) {
		this.this$0 = this$0;
		this.val$nameEditText = val_nameEditText;
		this.val$colorTranslucentCheckBox = val_colorTranslucentCheckBox;
		this.val$weightTemplateCheckBox = val_weightTemplateCheckBox;
		this.val$safeItems = val_safeItems;
	}

	@Override
	public void onButtonClick(DialogBuilder alertDialog, int which) {
		if (which == 0) {
			String name = val$nameEditText.getText().toString().trim();
			// The trim above makes a whitespace-only name count as empty, so it is rejected and
			// the dialog stays open.
			if (name.length() <= 0) {
				ToastUtils.showShort(this$0.context, 632);
				return;
			}
			SettingsStore.CurveSettings c = new SettingsStore.CurveSettings();
			c.setData(this$0.buildParams(val$colorTranslucentCheckBox.isChecked(), val$weightTemplateCheckBox.isChecked()));
			// Duplicates are found by comparing serialized data, not names, so identical settings
			// saved under another name are refused and the dialog stays open.
			String saveName = c.getData();
			for (SettingsStore.CurveSettings item : (List<SettingsStore.CurveSettings>)val$safeItems) {
				if (saveName.equals(item.getData())) {
					StringTemplate template = new StringTemplate(LocaleManager.getString2(this$0.context, 633));
					template.put("name", item.name);
					((BaseActivity)this$0.context).showMessage(template.render(), null, null);
					return;
				}
			}
			c.name = name;
			SettingsStore.getInstance().savePreset("Object.Text", c);
		}
		alertDialog.dismissDialog();
	}
}
