/*
 * When run, commits the cutout editor's photo view and reports either of the two caught exception
 * types through showErrorMessage, each with its own message code.
 */
package app.activity;

import app.exception.ErrnoException2;
import app.exception.PlainException;

class ExceptionReportingRunnable implements Runnable {
	final CutoutEditor cp;

	ExceptionReportingRunnable(CutoutEditor cp) {
		this.cp = cp;
	}

	@Override
	public void run() {
		try {
			cp.getPhotoView().commit();
		} catch (PlainException e) {
			cp.showErrorMessage(27, null, e);
		} catch (ErrnoException2 e) {
			cp.showErrorMessage(42, null, e);
		}
	}
}
