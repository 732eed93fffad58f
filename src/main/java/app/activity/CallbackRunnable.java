/*
 * Runnable that, when run, reports a null result to the stored ResultHandler.
 */
package app.activity;

class CallbackRunnable implements Runnable {
	final ResultHandler handler;

	@Override // java.lang.Runnable
	public void run() {
		this.handler.onResult((String)null);
	}

	CallbackRunnable(ResultHandler outer) {
		this.handler = outer;
	}
}
