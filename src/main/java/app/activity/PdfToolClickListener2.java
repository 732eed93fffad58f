/*
 * On click, opens the activity's name dialog with a completion listener built around this object,
 * which carries the activity and dialog.
 */
package app.activity;

import android.view.View;
import lib.ui.widget.DialogBuilder;

class PdfToolClickListener2 implements android.view.View.OnClickListener {
  final ToolPdfActivity activity;
  final DialogBuilder dialog;

PdfToolClickListener2(ToolPdfActivity activity, DialogBuilder dialog) {
  this.activity = activity;
  this.dialog = dialog;
}

@Override
public void onClick(View v) {
  this.activity.showNameDialog(new PdfCompleteListener(this));
}
}
