package app.activity;

import android.view.View;

import lib.ui.widget.MenuPopup;

class ZoomPresetClickListener implements View.OnClickListener {
   final ZoomToolbar owner;
   final MenuPopup anchor;
   final int index;

   ZoomPresetClickListener(ZoomToolbar owner, MenuPopup anchor, int index) {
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
