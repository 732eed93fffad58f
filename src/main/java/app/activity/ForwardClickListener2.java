/*
 * Click handler that sends every click to the picker activity's select-all toggle, whichever view
 * was clicked.
 */
package app.activity;

import android.view.View;

class ForwardClickListener2 implements android.view.View.OnClickListener {
  final MediaPickerActivity fragment;

ForwardClickListener2(MediaPickerActivity fragment) {
  this.fragment = fragment;
}

@Override
public void onClick(View v) {
  this.fragment.toggleSelectAll();
}
}
