/*
 * Fit-button handler for SizeSettingView that shows a single-choice list of the fit labels; a pick
 * goes to SizeChoiceListener, which updates fitMode, and the button at index 2 only dismisses
 * through DismissListener.
 */
package app.activity.dialogs;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

class SizeListClickListener implements View.OnClickListener {
    final SizeSettingView owner;
    final Context context;

    SizeListClickListener(SizeSettingView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ArrayList<DialogBuilder.ListItem> items = new ArrayList<>();
        // Items follow fitLabelIds order, so an item's index equals the fitMode it stands for.
        for (int fitLabelId : SizeSettingView.fitLabelIds) {
            String label = LocaleManager.getString(this.context, fitLabelId);
            items.add(new DialogBuilder.ListItem(label));
        }
        DialogBuilder dialog = new DialogBuilder(this.context);
        dialog.setTitleAndMessage(LocaleManager.getString(this.context, 127), null);
        dialog.setButtonText(2, LocaleManager.getString(this.context, 50));
        // The current fitMode preselects its item.
        dialog.setItemList(items, owner.fitMode);
        dialog.setItemSelectListener(new SizeChoiceListener(this));
        dialog.setClickListener(new DismissListener(this));
        dialog.show();
    }
}
