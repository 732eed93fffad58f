/*
 * Subclass with no state that forwards a message or a cause to ErrnoException2.
 */
package app.exception;

public class PlainException extends ErrnoException2 {

  public PlainException(String message) {
    super(message);
  }

  public PlainException(Throwable cause) {
    super(cause);
  }

}
