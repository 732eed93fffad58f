/*
 * Subclass that adds no state; each constructor passes straight to the matching ErrnoException2
 * constructor, so the error code is always parsed from the message.
 */
package app.exception;

public class OutOfMemoryException extends ErrnoException2 {

  // constructor
  public OutOfMemoryException() {
    super("LOutOfMemoryException");
  }

  public OutOfMemoryException(String message) {
    super(message);
  }

  public OutOfMemoryException(Throwable cause) {
    super(cause);
  }

  public OutOfMemoryException(Throwable cause, String extra) {
    super(cause, extra);
  }

}
