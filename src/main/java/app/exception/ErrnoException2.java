/*
 * Unchecked exception that carries an integer error code next to its message. Most constructors
 * build the message, then derive the code by passing it to LErrno.fromString. The function/path
 * constructor instead stores the given code and builds the message from it. describe returns the
 * cause's text when there is a cause, else this exception's own text.
 */
package app.exception;

import android.content.Context;

import lib.io.LErrno;

public class ErrnoException2 extends RuntimeException {

  // constructor
  public ErrnoException2() {
    super("LException");
    parseErrno();
  }

  private int errno = 0;

  private void parseErrno() {
    this.errno = LErrno.fromString(getMessage());
  }

  public int getErrno() {
    return this.errno;
  }

  public boolean matchesErrno(int errno2) {
    return (this.errno == errno2) ? true : false;
  }

  public String describe(Context context) {
    Throwable t = getCause();
    if (t != null) {
      return t.toString();
    } else {
      return this.toString();
    }
  }

  public ErrnoException2(String message) {
    super(message);
    parseErrno();
  }

  public ErrnoException2(Throwable cause) {
    // The cause is dereferenced here, so it must be non-null.
    super(cause.getMessage(), cause);
    parseErrno();
  }

  public ErrnoException2(Throwable cause, String extra) {
    super((cause.getMessage() != null ? cause.getMessage() : "") 
          + " (" + extra + ")", cause);
    parseErrno();
  }

  /**
   * The message is "path: function failed: <code text>", and each prefix is left out when its
   * argument is null.
   */
  public ErrnoException2(String function, String path, int errno2) {
    super(((path != null) ? (path + ": ") : "") +
          ((function != null) ? (function + " failed: ") : "") +
          LErrno.toString(errno2));
    this.errno = errno2;
  }

}
