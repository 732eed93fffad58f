package app.activity;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;
import app.effect.filter.ImageFilter;

class ExecutionTask implements Runnable {
    final FilterPanel owner;
    final ImageFilter request;

    ExecutionTask(FilterPanel owner, ImageFilter request) {
        this.owner = owner;
        this.request = request;
    }
    @Override
    public void run() {
        // Only these three exception types become error messages, each with its own code; anything
        // else thrown propagates out of run.
        try {
            owner.host.getProcessor().process(request);
        } catch (OutOfMemoryException oom) {
            owner.host.showError(26, null, oom);
        } catch (PlainException pe) {
            owner.host.showError(27, null, pe);
        } catch (ErrnoException2 ee) {
            owner.host.showError(42, null, ee);
        }
    }
}
