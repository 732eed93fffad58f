/*
 * Click handler that copies a fixed pair of strings into the crop panel's ratio input.
 */
package app.activity;

import android.view.View;

class PairClickListener implements View.OnClickListener {
  final String[] pair;
  
  final CropPanel.RatioInputState callback;
  
  final CropPanel owner;
  
  PairClickListener(CropPanel paramCropPanel, CropPanel.RatioInputState paramRatioInputState, String[] paramArrayOfString) {
    this.owner = paramCropPanel;
    this.callback = paramRatioInputState;
    this.pair = paramArrayOfString;
  }
  
  @Override
  public void onClick(View paramView) {
    // The array must hold at least two entries: the first becomes the first input value and the
    // second the second, e.g. {"16","9"}.
    this.callback.setInputValues(this.pair[0], this.pair[1]);
  }
}
