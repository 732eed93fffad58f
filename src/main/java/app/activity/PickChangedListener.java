package app.activity;

import lib.ui.widget.PickerView;

class PickChangedListener implements PickerView.OnPickListener {
   final HueParameterView owner;

   PickChangedListener(HueParameterView owner) {
      this.owner = owner;
   }

   @Override
   public void onPick(PickerView p, int index, boolean longpress) {
      // Every pick hands the hue to the owner, whether or not it was a long press.
      this.owner.applyHue();
   }
}
