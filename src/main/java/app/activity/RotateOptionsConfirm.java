/*
 * Turns the rotate and align checkboxes into comma-terminated option strings when button 0 is
 * pressed. Each string is reported only if it differs from the value the dialog opened with, and
 * any button dismisses the dialog.
 */
package app.activity;

import android.widget.CheckBox;

import lib.ui.widget.DialogBuilder;

final class RotateOptionsConfirm implements DialogBuilder.ButtonClickListener {
  final CheckBox edgeBox;
  final CheckBox centerBox;
  final CheckBox rotateBox;
  final CheckBox rotate90Box;
  final CheckBox snapBox;
  final String originalAlign;
  final String originalRotate;
  final EditorDialogs.EditorHost listener;

  RotateOptionsConfirm(CheckBox rotateBox, CheckBox rotate90Box, CheckBox snapBox, String originalRotate, EditorDialogs.EditorHost listener, CheckBox edgeBox, CheckBox centerBox, String originalAlign) {
    this.rotateBox = rotateBox;
    this.rotate90Box = rotate90Box;
    this.snapBox = snapBox;
    this.originalRotate = originalRotate;
    this.listener = listener;
    this.edgeBox = edgeBox;
    this.centerBox = centerBox;
    this.originalAlign = originalAlign;
  }

  @Override
  public void onButtonClick(DialogBuilder dlg, int which) {
    // The rotate string lists the unchecked options: with only rotate90 checked it is
    // "rotate,snapAngle,".
    String str = "";
    if (which == 0) {
      String str2 = "";
      if (!rotateBox.isChecked()) {
        str = str2 + "rotate,";
      }
      str = !rotate90Box.isChecked() ? str + "rotate90," : str;
      if (!snapBox.isChecked()) {
        str = str + "snapAngle,";
      }
      if (!str.equals(originalRotate)) {
        listener.setStatus(str);
      }
      // The align string lists the checked options instead, so it is "edge,center," with both
      // boxes on.
      if (edgeBox.isChecked()) {
        str2 = str2 + "edge,";
      }
      if (centerBox.isChecked()) {
        str2 = str2 + "center,";
      }
      if (!str2.equals(originalAlign)) {
        listener.setTitle(str2);
      }
    }
    dlg.dismissDialog();
  }
}
