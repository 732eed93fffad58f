package app.activity;

import lib.ui.widget.SelectorBar;

class PositionChangeListener implements SelectorBar.PositionListener {
  final BottomToolbar owner;

  PositionChangeListener(BottomToolbar owner) {
    this.owner = owner;
  }

  /**
   * The index is stored before updateCurrentTab so the refresh reads the new position.
   */
  @Override
  public void onPositionChanged(SelectorBar view, int position) {
    owner.index = position;
    owner.updateCurrentTab();
  }
}
