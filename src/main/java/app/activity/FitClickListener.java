/*
 * Connects a zoom toolbar button to ZoomToolbar.setZoom; the toolbar is fixed at construction.
 */
package app.activity;

import android.view.View;

class FitClickListener implements View.OnClickListener {
  final ZoomToolbar view;

  FitClickListener(ZoomToolbar toolbar) {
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
