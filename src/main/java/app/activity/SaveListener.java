package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * Tells the saver that its task dialog has ended.
 */
class SaveListener implements TaskDialog.OnDoneListener {
    final BitmapSaver saver;

    SaveListener(BitmapSaver saver) {
        this.saver = saver;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        this.saver.onSaveDone();
    }
}
