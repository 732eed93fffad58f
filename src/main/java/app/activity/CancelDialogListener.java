/*
 * When a TaskDialog finishes, asks the owning ColorCurveEditor to resync its expanded state.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class CancelDialogListener implements TaskDialog.OnDoneListener {
   final ColorCurveEditor owner;

   CancelDialogListener(ColorCurveEditor owner) {
      this.owner = owner;
   }

   @Override
   public void onDone(TaskDialog dialog) {
      this.owner.syncExpandedState();
   }
}
