package app.activity;

import android.view.View;

class GuardedClickListener implements View.OnClickListener {
   final HomeActivity owner;

   GuardedClickListener(HomeActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      // Action 99 runs only when confirmSave(99) returns false.
      if(!this.owner.confirmSave(99)) {
         this.owner.handleMenuAction(99);
      }

   }
}
