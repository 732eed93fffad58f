package app.activity;

import android.widget.ListView;

/**
 * Scrolls the date and token list back to the row remembered in TextDialogs.scrollToEndList.
 */
final class ListSelectionRunnable implements Runnable {
    final ListView listView;

    ListSelectionRunnable(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        this.listView.setSelection(TextDialogs.scrollToEndList);
    }
}
