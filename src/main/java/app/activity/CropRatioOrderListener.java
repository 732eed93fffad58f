package app.activity;

import core.settings.SettingsStore;

class CropRatioOrderListener implements RatioPreset.RatiosChangeListener {
   final ShowPickerClickListener owner;

   CropRatioOrderListener(ShowPickerClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onRatiosChanged(RatioPreset[] ratios) {
      int length = this.owner.owner.activeRatios.length;

      // Copies only as many ratios as activeRatios holds, so ratios must be at least that long.
      for(int i = 0; i < length; ++i) {
         this.owner.owner.activeRatios[i] = ratios[i];
      }

      this.owner.owner.updateButtonTexts();
      // The new order is saved under the tool name plus ".CropRatioOrder".
      SettingsStore.getInstance().putString(this.owner.owner.getToolName() + ".CropRatioOrder", RatioPreset.joinRatios(this.owner.owner.activeRatios));
   }
}
