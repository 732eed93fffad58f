/*
 * Stores the position picked in a popup panel as the toolbar's index, then asks the toolbar to
 * update its current tab.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

class PositionChangeListener implements PopupPanel.ItemListener {
  final BottomToolbar owner;

  PositionChangeListener(BottomToolbar owner) {
    this.owner = owner;
  }

  @Override
  public void onItemSelected(PopupPanel view, int position) {
    owner.index = position;
    owner.updateCurrentTab();
  }
}
