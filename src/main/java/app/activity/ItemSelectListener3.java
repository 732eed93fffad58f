/*
 * When the task dialog finishes, tells the owner's callback whether the bitmap holder now has a
 * non-null bitmap.
 */
package app.activity;

import lib.ui.widget.TaskDialog;

class ItemSelectListener3 implements TaskDialog.OnDoneListener {
  final PuzzleCropView owner;

ItemSelectListener3(PuzzleCropView owner) {
  this.owner = owner;
}

@Override
public void onDone(TaskDialog spinner) {
  this.owner.callback.onResult(this.owner.bitmapHolder.getBitmap() != null);
}
}
