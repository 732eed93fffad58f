/*
 * Swaps the controls of a text history dialog between tabs: tab 0 shows the edit and clear
 * buttons, and other tabs show only the menu button. Leaving tab 0 also ends the history adapter's
 * edit mode, so the list does not stay editable while its edit controls are hidden.
 */
package app.activity;

import android.content.Context;
import android.view.View;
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
        // Tab 0 shows the edit and clear buttons and hides the menu.
        // Other tabs do the reverse.
        if (i == 0) {
            this.editButton.setVisibility(View.VISIBLE);
            this.clearButton.setVisibility(View.VISIBLE);
            this.menuButton.setVisibility(View.GONE);
            return;
        }
        // When edit mode was on, it is turned off, and the clear button is deselected and
        // relabelled with a localized string, so it appears in its normal state on returning to
        // tab 0.
        if (this.owner.isEditable()) {
            this.owner.setEditable(false);
            this.clearButton.setSelected(false);
            this.clearButton.setText(LocaleManager.getString2(this.context, 69));
        }
        this.editButton.setVisibility(View.GONE);
        this.clearButton.setVisibility(View.GONE);
        this.menuButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabReselected(int i, String str) {
    }
}
