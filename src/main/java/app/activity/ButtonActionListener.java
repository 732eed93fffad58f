/*
 * Click handler that opens the ratio picker for a shape layer by passing the given button, its
 * stored mode, the edit callback and a false flag to EditPanels.showRatioPicker.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import app.shape.ShapeLayer;

final class ButtonActionListener implements View.OnClickListener {
  final Context context;
  final ImageButton button;
  final ShapeLayer target;
  final int mode;
  final EditPanels.EditListener callback;

  ButtonActionListener(Context context, ImageButton button, ShapeLayer target, int mode, EditPanels.EditListener callback) {
    this.context = context;
    this.button = button;
    this.target = target;
    this.mode = mode;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    EditPanels.showRatioPicker(context, button, target, false, mode, callback);
  }
}
