/*
 * Opens FontOrderUtil's order dialog for the panel's filters and thumbnails, passing a
 * FilterOrderRunnable built on this listener.
 */
package app.activity;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
   final FilterPanel owner;

   ShowDialogClickListener(FilterPanel owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      // The panel's context must be a BaseActivity for this cast.
      FontOrderUtil.showOrderDialog((BaseActivity)this.owner.context, this.owner.filters, this.owner.thumbs, new FilterOrderRunnable(this));
   }
}
