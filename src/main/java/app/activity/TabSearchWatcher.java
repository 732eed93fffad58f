/*
 * Searches the selected tab's list each time the search text changes, then scrolls that tab's list
 * toward the first match. listViews is indexed by tab number, so it needs an entry for every tab.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import lib.ui.widget.LTabBar;

final class TabSearchWatcher implements TextWatcher {
   final LTabBar tabBar;
   final FontManager.PickerState searcher;
   final ListView[] listViews;

   TabSearchWatcher(LTabBar tabBar, FontManager.PickerState searcher, ListView[] listViews) {
      this.tabBar = tabBar;
      this.searcher = searcher;
      this.listViews = listViews;
   }

   public void afterTextChanged(Editable editable) {
      int tab = this.tabBar.getSelectedItem();
      int position = this.searcher.search(tab, editable.toString());
      // A negative result means no match, and the list stays where it is.
      if (position >= 0) {
         ListView listView = this.listViews[tab];
         // For example, with rows 10 to 17 visible (a span of 7) and a match at 30, the list goes
         // to setSelection(24). A match at 3 gives max(-3, 0) = 0.
         int firstVisible = listView.getFirstVisiblePosition();
         // Scroll so that the matching row becomes the last visible one.
         listView.setSelection(Math.max(position - Math.max(listView.getLastVisiblePosition() - firstVisible, 0) + 1, 0));
      }

   }

   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
