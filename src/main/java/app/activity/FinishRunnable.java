package app.activity;

/**
 * Finishes the given activity when run, so closing can be posted or delayed.
 */
class FinishRunnable implements Runnable {
   final ToolPdfCaptureActivity activity;

   FinishRunnable(ToolPdfCaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.finish();
   }
}
