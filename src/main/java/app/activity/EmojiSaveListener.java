package app.activity;

import androidx.recyclerview.widget.GridLayoutManager;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import util.emoji.EmojiPanel;

/**
 * Saves panel and tool settings when the dialog is cancelled. "Emoji.States" is one global key,
 * while alpha and spacing are kept per prefix.
 */
final class EmojiSaveListener implements DialogBuilder.CancelListener {
    final EmojiPanel panel;
    final GridLayoutManager layoutManager;
    final String prefix;
    final ToolHost2 settings;

    EmojiSaveListener(EmojiPanel panel, GridLayoutManager layoutManager, String prefix, ToolHost2 settings) {
        this.panel = panel;
        this.layoutManager = layoutManager;
        this.prefix = prefix;
        this.settings = settings;
    }

    @Override
    public void onCancelled(DialogBuilder d) {
        // Set before getStates() is read, so the panel is updated before its states are saved.
        panel.setFirstVisiblePosition(layoutManager.findFirstVisibleItemPosition());
        SettingsStore.getInstance().put("Emoji.States", panel.getStates());
        SettingsStore.getInstance().put(prefix + ".AddEmoji.Alpha", settings.getAlpha());
        SettingsStore.getInstance().put(prefix + ".AddEmoji.Spacing", settings.getSpacing());
    }
}
