/*
 * Switches the curve editor to the channel at this position in its channelOrder, then refreshes
 * the channel selection and the expanded state, in that order.
 */
package app.activity;

import android.view.View;

class ItemSelectListener implements View.OnClickListener {
  final ColorCurveEditor owner;
  final int index;

  ItemSelectListener(ColorCurveEditor owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public void onClick(View view) {
    owner.curveController.setChannel(owner.channelOrder[index]);
    owner.updateChannelSelection();
    owner.syncExpandedState();
  }
}
