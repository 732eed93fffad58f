/*
 * When the task dialog finishes, hands FontManager's folder font list, its folder list and a
 * summary built for the activity to the picker state. It then refreshes the picker views and shows
 * the unreadable-font toast.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

final class ActionCallback2 implements TaskDialog.OnDoneListener {
  final BaseActivity activity;
  final FontManager.Views listener;
  final FontManager.PickerState owner;

  ActionCallback2(FontManager.PickerState param1PickerState, BaseActivity param1BaseActivity, FontManager.Views param1Views) {
    this.owner = param1PickerState;
    this.activity = param1BaseActivity;
    this.listener = param1Views;
  }

  @Override
  public void onDone(TaskDialog param1Dialog) {
    this.owner.setCustomAndNotify(FontManager.folderFonts, FontManager.folders, FontManager.buildSummary(this.activity));
    FontManager.updateViews(this.listener);
    FontManager.showUnreadableToast(this.activity);
  }
}
