package app.activity;

import lib.ui.widget.PanelDialog;

class CancelDialogListener implements PanelDialog.Callback {
   final ColorCurveEditor owner;

   CancelDialogListener(ColorCurveEditor owner) {
      this.owner = owner;
   }

   /**
    * Any dialog callback re-syncs the editor's expanded state.
    */
   @Override
   public void onCallback(PanelDialog dialog) {
      this.owner.syncExpandedState();
   }
}
