/*
 * Dismisses the popup, then sets the photo view size from a Long tag on the clicked view; any
 * other tag only dismisses.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class PackedPositionClickListener implements View.OnClickListener {
   final ResizeFitTool owner;
   final PopupPanel anchor;

   PackedPositionClickListener(ResizeFitTool owner, PopupPanel anchor) {
      this.owner = owner;
      this.anchor = anchor;
   }

   @Override
   public void onClick(View view) {
      this.anchor.dismiss();
      Object tag = view.getTag();
      if (tag != null && tag instanceof Long) {
         // high 32 bits and low 32 bits hold the two coordinates
         long packed = (Long)tag;
         // E.g. (800L << 32) | 600 gives setSize(800, 600); the int cast keeps only the low 32
         // bits.
         this.owner.getPhotoView().setSize((int)(packed >> 32), (int)(packed & -1L));
      }

   }
}
