package app.activity;

import android.view.View;

class ZoomResetListener implements View.OnClickListener {
  final ZoomToolbar view;

  ZoomResetListener(ZoomToolbar toolbar) {
    view = toolbar;
  }

  /**
   * Any click passes 0 to setZoom.
   */
  @Override
  public void onClick(View v) {
    view.setZoom(0);
  }
}
