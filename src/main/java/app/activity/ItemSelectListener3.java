package app.activity;

import lib.ui.widget.SpinnerView;

class ItemSelectListener3 implements SpinnerView.OnChangeListener {
  final PuzzleCropView owner;

ItemSelectListener3(PuzzleCropView owner) {
  this.owner = owner;
}

@Override
public void onChanged(SpinnerView spinner) {
  // Any spinner change pushes the owner's current bitmap to its callback.
  this.owner.callback.onUpdate(this.owner.bitmapHolder.getBitmap());
}
}
