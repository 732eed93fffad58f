/*
 * Button listener for the shape style dialog that closes the dialog before acting. The first
 * button confirms: edit mode reports a new layer, and otherwise the store replaces the current
 * layer and the callback previews the old and new layers. Any other index counts as cancel. A
 * confirmed layer carries the selected tab index as a string extra.
 */
package app.activity;

import app.shape.ShapeLayer;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LTabBar;

class ShapeDialogListener implements DialogBuilder.ButtonClickListener {
  final ShapeStyleDialog owner;
  final boolean isEdit;
  final ShapeStyleDialog.ResultCallback callback;
  final ShapeView store;
  final LTabBar tabBar;
  final ShapeLayer settings;

ShapeDialogListener(ShapeStyleDialog owner, boolean isEdit, ShapeStyleDialog.ResultCallback callback, ShapeView store, LTabBar tabBar, ShapeLayer settings) {
  this.owner = owner;
  this.isEdit = isEdit;
  this.callback = callback;
  this.store = store;
  this.tabBar = tabBar;
  this.settings = settings;
}

@Override
public void onButtonClick(DialogBuilder dialog, int which) {
  dialog.dismissDialog();

  if (which == 0) {
    // Edit mode builds a fresh layer, not one from settings, and reports it only when a callback
    // exists. Exceptions while building or reporting it are printed.
    if (this.isEdit) {
        if (this.callback != null) {
            try {
                ShapeLayer entry2 = this.store.replaceShape(null);
                entry2.setExtra("ShapeTabIndex", tabBar.getSelectedItem() + "");
                this.callback.onConfirm(entry2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    } else {
        ShapeLayer entry = this.store.replaceShape(this.settings);
        entry.setExtra("ShapeTabIndex", this.tabBar.getSelectedItem() + "");

        // Only when the replacement differs in shape does the new layer get its pre-draw
        // preparation.
        if (!this.store.isSameShape(this.settings)) {
            entry.onBeforeDraw();
        }

        try {
            // The callback is not null-checked on this path; a NullPointerException, like any
            // preview error, is silently swallowed.
            this.callback.onPreview(this.settings, entry);
        } catch (Exception ex) {
        }
    }
  } else {
    try {
      this.callback.onCancel();
    } catch (Exception ex) {
    }
  }
}
}
