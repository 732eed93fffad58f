/*
 * Pages through an array of views four at a time, one page per click, and passes the first view of
 * the new page to a listener.
 */
package app.activity;

import android.view.View;

final class CyclicViewClickListener implements View.OnClickListener {
   final int[] counters;
   final int count;
   final View[] views;
   final View.OnClickListener listener;

   CyclicViewClickListener(int[] counters, int count, View[] views, View.OnClickListener listener) {
      this.counters = counters;
      this.count = count;
      this.views = views;
      this.listener = listener;
   }

   // Advances to the next page of four views and shows only that page.
   @Override
   public void onClick(View v) {
      int[] counters = this.counters;
      // Slot 3 of the shared array holds the page index. It wraps to 0 when it reaches count, so
      // with count 3 it runs 0, 1, 2, 0.
      ++counters[3];
      if(counters[3] >= this.count) {
         counters[3] = 0;
      }

      // Page 2 covers views 8 to 11.
      int s = counters[3] * 4;
      int e = s + 4;

      for(int i = 0; i < this.views.length; ++i) {
         this.views[i].setVisibility(i >= s && i < e? View.VISIBLE : View.GONE);
      }

      this.listener.onClick(this.views[s]);
   }
}
