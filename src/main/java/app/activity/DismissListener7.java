/*
 * Applies the held selection state change when the popup reports that it was dismissed.
 */
package app.activity;

import lib.ui.widget.PopupPanel;

final class DismissListener7 implements PopupPanel.OnDismissListener {
   final EditPanels.SelectionState change;

   DismissListener7(EditPanels.SelectionState change) {
      this.change = change;
   }

   public void onDismiss(PopupPanel popup) {
      this.change.apply();
   }
}
