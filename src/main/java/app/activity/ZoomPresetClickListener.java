/*
 * Dismisses the popup and sets the toolbar's zoom to the preset at the stored index, which has to
 * lie within zoomPresets.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class ZoomPresetClickListener implements View.OnClickListener {
   final ZoomToolbar owner;
   final PopupPanel anchor;
   final int index;

   ZoomPresetClickListener(ZoomToolbar owner, PopupPanel anchor, int index) {
      this.owner = owner;
      this.anchor = anchor;
      this.index = index;
   }

   @Override
   public void onClick(View view) {
      this.anchor.dismiss();
      ZoomToolbar toolbar = this.owner;
      toolbar.setZoom(toolbar.zoomPresets[this.index]);
   }
}
