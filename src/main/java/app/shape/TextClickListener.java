/*
 * A click listener that reads the current text of its TextView and passes it, with the owning
 * EmojiPagerAdapter, to that adapter's listener.
 */
package app.shape;

import android.view.View;
import android.widget.TextView;

/**
 * テキストを通知するOnClickリスナー
 */
class TextClickListener implements View.OnClickListener {
    final TextView textView;
    final EmojiPagerAdapter owner;

    TextClickListener (EmojiPagerAdapter owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        final String text = this.textView.getText().toString();
        // The text is read at click time, and an empty label produces no callback.
        if (!text.isEmpty()) {
            this.owner.listener.onEmojiSelected(this.owner, text);
        }
    }
}
