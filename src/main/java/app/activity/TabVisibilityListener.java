package app.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;

import app.language.LocaleManager;
import lib.ui.widget.LTabBar;

final class TabVisibilityListener implements LTabBar.TabListener {
    final Button clearButton;
    final Context context;
    final Button editButton;
    final ImageButton menuButton;
    final TextDialogs.HistoryAdapter owner;

    TabVisibilityListener(Button button, Button button2, ImageButton imageButton, TextDialogs.HistoryAdapter historyAdapter, Context context) {
        this.editButton = button;
        this.clearButton = button2;
        this.menuButton = imageButton;
        this.owner = historyAdapter;
        this.context = context;
    }

    @Override
    public void onTabSelected(int i, String str) {
        // Tab 0 shows the edit and clear buttons and hides the menu (0 is VISIBLE, 8 is GONE).
        // Other tabs do the reverse.
        if (i == 0) {
            this.editButton.setVisibility(0);
            this.clearButton.setVisibility(0);
            this.menuButton.setVisibility(8);
            return;
        }
        // Leaving tab 0 during editing turns edit mode off and resets the clear button's selected
        // state and text, so it does not stay in edit appearance.
        if (this.owner.isEditable()) {
            this.owner.setEditable(false);
            this.clearButton.setSelected(false);
            this.clearButton.setText(LocaleManager.getString2(this.context, 69));
        }
        this.editButton.setVisibility(8);
        this.clearButton.setVisibility(8);
        this.menuButton.setVisibility(0);
    }

    @Override
    public void onTabReselected(int i, String str) {
    }
}
