/*
 * Emoji selection handler that acts only when the host accepts the emoji as text. It adds the
 * emoji to the "Emoji.Recents" list, passing 60 to addRecent. It then rebuilds the names list from
 * the entries' values and pushes it to the grid. The dialog's first button is enabled only while
 * the host has text. A rejected insert changes nothing.
 */
package app.activity;

import java.util.ArrayList;
import java.util.List;

import core.settings.SettingsStore;
import app.shape.EmojiPagerAdapter;
import lib.ui.widget.DialogBuilder;

final class EmojiRecentsCallback implements EmojiPagerAdapter.OnEmojiSelectedListener {
    final ToolHost2 owner;
    final List items;
    final ArrayList names;
    final DialogBuilder dialog;

    EmojiRecentsCallback(ToolHost2 toolHost2, List list, ArrayList arrayList, DialogBuilder dialogBuilder) {
        this.owner = toolHost2;
        this.items = list;
        this.names = arrayList;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onEmojiSelected(EmojiPagerAdapter emojiGrid, String emoji) {
        if (this.owner.insertText(emoji)) {
            SettingsStore.getInstance().addRecent("Emoji.Recents", this.items, emoji, 60);
            this.names.clear();
            for (SettingsStore.Entry entry : (List<SettingsStore.Entry>) this.items) {
                this.names.add(entry.value);
            }
            emojiGrid.updateRecents(this.names);
            this.dialog.setButtonEnabled(0, this.owner.getTextLength() > 0);
        }
    }
}
