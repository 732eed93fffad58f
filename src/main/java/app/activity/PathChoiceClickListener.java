/*
 * On click, builds and shows a single-choice list dialog with two entries. Each entry is unit 0's
 * name, a slash, then the name of unit 1 or unit 3. Selection and dismissal go to
 * DialogItemListener and PopupDismissListener. Both receive this listener, so they can reach its
 * stored activity, Dimension, text field, button and layout.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.language.LocaleManager;
import app.metadata.Dimension;
import app.units.UnitUtils;
import lib.ui.widget.DialogBuilder;

final class PathChoiceClickListener implements View.OnClickListener {
    final FrameLayout listLayout;
    final Button confirmButton;
    final Dimension options;
    final EditText pathField;
    final BaseActivity owner;
    PathChoiceClickListener(BaseActivity activity, Dimension dimension, EditText editText, Button button, FrameLayout frameLayout) {
        owner = activity;
        options = dimension;
        pathField = editText;
        confirmButton = button;
        listLayout = frameLayout;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder builder = new DialogBuilder(owner);
        builder.setButtonText(2, LocaleManager.getString2(owner, 50));
        ArrayList<DialogBuilder.ListItem> items = new ArrayList<>();
        String value = UnitUtils.getUnitName(owner, 0);
        items.add(new DialogBuilder.ListItem(value + "/" + UnitUtils.getUnitName(owner, 1)));
        items.add(new DialogBuilder.ListItem(value + "/" + UnitUtils.getUnitName(owner, 3)));
        // The preselected row follows the dimension's current unit. Unit 2 marks the second entry,
        // and any other unit marks the first.
        builder.setItemList(items, options.getUnit() == 2 ? 1 : 0);
        builder.setItemSelectListener(new DialogItemListener(this));
        builder.setDismissListener(new PopupDismissListener(this));
        builder.show();
    }
}
