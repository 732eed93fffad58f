package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Cancelling the dialog without a button forwards only to the adapter's release.
 */
class DialogDismissListener2 implements DialogBuilder.CancelListener {
  final TabList.TabAdapter callback;
  final TabList owner;

  DialogDismissListener2(TabList ch, final TabList.TabAdapter callback) {
    owner = ch;
    this.callback = callback;
  }

  @Override
  public void onCancelled(DialogBuilder dialog) {
    callback.release();
  }
}
