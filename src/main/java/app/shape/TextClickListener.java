package app.shape;

import android.view.View;
import android.widget.TextView;

/**
 * テキストを通知するOnClickリスナー
 */
class TextClickListener implements View.OnClickListener {
    final TextView textView;
    final TextEditDialog owner;

    TextClickListener (TextEditDialog owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        final String text = this.textView.getText().toString();
        // Empty text is never reported. The owner's listener must be set before any click.
        if (!text.isEmpty()) {
            this.owner.listener.onTextClick(this.owner, text);
        }
    }
}
