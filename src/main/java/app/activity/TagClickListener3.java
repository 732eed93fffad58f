/*
 * On click, removes the text held in the clicked view's String tag from the history adapter's
 * model, using the view's context.
 */
package app.activity;

import android.view.View;

class TagClickListener3 implements View.OnClickListener {
    final TextDialogs.HistoryAdapter adapter;

    TagClickListener3(TextDialogs.HistoryAdapter historyAdapter) {
        this.adapter = historyAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.model.removeText(view.getContext(), (String) view.getTag());
    }
}
