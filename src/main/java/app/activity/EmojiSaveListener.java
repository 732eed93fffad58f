/*
 * When the emoji dialog is cancelled, saves the panel's state string and the tool host's alpha and
 * spacing to SettingsStore.
 */
package app.activity;

import androidx.recyclerview.widget.GridLayoutManager;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import app.shape.EmojiPagerAdapter;

final class EmojiSaveListener implements DialogBuilder.CancelListener {
    final EmojiPagerAdapter panel;
    final GridLayoutManager layoutManager;
    final String prefix;
    final ToolHost2 settings;

    EmojiSaveListener(EmojiPagerAdapter panel, GridLayoutManager layoutManager, String prefix, ToolHost2 settings) {
        this.panel = panel;
        this.layoutManager = layoutManager;
        this.prefix = prefix;
        this.settings = settings;
    }

    @Override
    public void onCancelled(DialogBuilder d) {
        // Set before toStateString() is read, so the panel is updated before its states are saved.
        panel.setCurrentPosition(layoutManager.findFirstVisibleItemPosition());
        SettingsStore.getInstance().put("Emoji.States", panel.toStateString());
        // Alpha and spacing keys are scoped by prefix, so prefix "Text" writes
        // "Text.AddEmoji.Alpha". Emoji.States has no prefix and is shared by every caller.
        SettingsStore.getInstance().put(prefix + ".AddEmoji.Alpha", settings.getAlpha());
        SettingsStore.getInstance().put(prefix + ".AddEmoji.Spacing", settings.getSpacing());
    }
}
