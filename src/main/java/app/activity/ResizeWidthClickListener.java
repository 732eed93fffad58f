/*
 * On click, applies one preset width, picked by the index fixed at construction, to the panel's
 * photo view.
 */
package app.activity;

import android.view.View;

class ResizeWidthClickListener implements View.OnClickListener {
   final ResizePanel owner;
   final int index;

   ResizeWidthClickListener(ResizePanel owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public void onClick(View v) {
      this.owner.getPhotoView().setResizeByWidth(this.owner.presetValues[this.index]);
   }
}
