/*
 * Switches tabs: the clicked view's Integer tag becomes the selected index in flags[2], then each
 * index from flags[0] to flags[1] inclusive shows or hides its table child and marks its tab
 * selected or not.
 */
package app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

final class TabSelectClickListener implements View.OnClickListener {
   final int[] flags;
   final TableLayout table;
   final LinearLayout tabBar;

   TabSelectClickListener(int[] flags, TableLayout table, LinearLayout tabBar) {
      this.flags = flags;
      this.table = table;
      this.tabBar = tabBar;
   }

   @Override
   public void onClick(View view) {
      // The tag must be an Integer, and both the table and the tab bar need a child at every index
      // in the range.
      this.flags[2] = (Integer)view.getTag();

      for(int index = this.flags[0]; index <= this.flags[1]; ++index) {
         // Only the chosen child is shown.
         this.table.getChildAt(index).setVisibility(index == this.flags[2] ? View.VISIBLE : View.GONE);
         View tab = this.tabBar.getChildAt(index);
         boolean selected;
         if (index == this.flags[2]) {
            selected = true;
         } else {
            selected = false;
         }

         tab.setSelected(selected);
      }

   }
}
