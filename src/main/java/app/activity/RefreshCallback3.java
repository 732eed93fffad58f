/*
 * When the tab list reports a change, rebuilds the home preview's items from the presets and
 * stores the presets' name string as the menu order.
 */
package app.activity;

class RefreshCallback3 implements TabList.PickerCallback {
  final HomeActivity owner;
  
  RefreshCallback3(HomeActivity paramHomeActivity) {
    this.owner = paramHomeActivity;
  }
  
  @Override
  public void onEvent() {
    this.owner.previewView.setItems(this.owner.presets.getViews(this.owner.optionsRow));
    AppSettings.setMenuOrder(this.owner.presets.toNameString());
  }
}
