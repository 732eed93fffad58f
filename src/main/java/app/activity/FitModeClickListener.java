/*
 * Shows a single-choice dialog with the two given option labels, a title and one button in slot 2.
 * The chosen item goes to a FitModeListener and the button press to a CloseListener; both are
 * built around this object so they can reach its options map and button.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

class FitModeClickListener implements View.OnClickListener {
    final SaveFormatPanel owner;
    final String firstOption;
    final String secondOption;
    final HashMap options;
    final Button button;

    FitModeClickListener(SaveFormatPanel saveFormatPanel, String str, String str2, HashMap hashMap, Button button) {
        this.owner = saveFormatPanel;
        this.firstOption = str;
        this.secondOption = str2;
        this.options = hashMap;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        int sel;
        DialogBuilder codeBuilder2 = new DialogBuilder(this.owner.context);
        codeBuilder2.setTitleAndMessage(LocaleManager.getString2(this.owner.context, 127), null);
        codeBuilder2.setButtonText(2, LocaleManager.getString2(this.owner.context, 50));
        ArrayList<DialogBuilder.ListItem> items = new ArrayList<>();
        items.add(new DialogBuilder.ListItem(this.firstOption));
        items.add(new DialogBuilder.ListItem(this.secondOption));
        // The first item starts selected only when the options map holds exactly the string "Fit"
        // under the "Fit" key; a missing key or any other value selects the second item.
        if ("Fit".equals(this.options.get("Fit"))) {
            sel = 0;
        } else {
            sel = 1;
        }
        codeBuilder2.setItemList(items, sel);
        codeBuilder2.setItemSelectListener(new FitModeListener(this));
        codeBuilder2.setClickListener(new CloseListener(this));
        codeBuilder2.show();
    }
}
