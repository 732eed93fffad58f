/*
 * On cancel, clears the icon and thumbnail of the first count holders, nulls their slots, then
 * releases the adapter.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class ClearArrayDialogListener implements DialogBuilder.CancelListener {
   final int count;
   final ItemHolder[] items;
   final FontOrderUtil.FontOrderAdapter callback;

   ClearArrayDialogListener(int count, ItemHolder[] items, FontOrderUtil.FontOrderAdapter callback) {
      this.count = count;
      this.items = items;
      this.callback = callback;
   }

   @Override
   public void onCancelled(DialogBuilder dialog) {
      int index = 0;

      // count must not exceed items.length and none of those slots may be null; a count of zero
      // only releases the adapter.
      while(true) {
         if (index >= this.count) {
            this.callback.release();
            return;
         }

         this.items[index].icon = null;
         this.items[index].thumbnail = null;
         this.items[index] = null;
         ++index;
      }
   }
}
