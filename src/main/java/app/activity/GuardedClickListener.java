/*
 * Click handler for HomeActivity's NEXT_IMAGE action, which passes through confirmSave before
 * handleMenuAction.
 */
package app.activity;

import android.view.View;

class GuardedClickListener implements View.OnClickListener {
   final HomeActivity owner;

   GuardedClickListener(HomeActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      // The action runs only when confirmSave returns false.
      if(!this.owner.confirmSave(HomeActivity.NEXT_IMAGE)) {
         this.owner.handleMenuAction(HomeActivity.NEXT_IMAGE);
      }

   }
}
