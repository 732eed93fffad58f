/*
 * Runnable that finishes the crop-puzzle activity when run, for use where closing must be
 * deferred.
 */
package app.activity;

class FinishRunnable2 implements Runnable {
    final ToolCropPuzzleActivity activity;
    FinishRunnable2(ToolCropPuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Closes the activity whenever run.
        this.activity.finish();
    }
}
