/*
 * When run, applies the cutout editor's photo view at the stored point, and turns each of the two
 * exception types into its own error message instead of letting it escape.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.exception.PlainException;

class ErrorReportingRunnable implements Runnable {
   final CutoutEditor owner;
   final int x;
   final int y;

   ErrorReportingRunnable(CutoutEditor owner, int x, int y) {
      this.owner = owner;
      this.x = x;
      this.y = y;
   }

   @Override
   public void run() {
      try {
         this.owner.getPhotoView().applyAt(this.x, this.y);
      } catch (PlainException plainException) {
         this.owner.showErrorMessage(27, null, plainException);
      } catch (ErrnoException2 errnoException) {
         this.owner.showErrorMessage(42, null, errnoException);
      }

   }
}
