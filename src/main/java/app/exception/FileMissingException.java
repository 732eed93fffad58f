/*
 * Records a file path and an optional detail; the message adds a fixed prefix, and the
 * parenthesised detail only when it is non-null.
 */
package app.exception;

import android.content.Context;

public class FileMissingException extends ErrnoException2 {

  private final String fileName;
  private final String detail;

  public FileMissingException(String filePath, String detail) {
    super("LFileNotFoundException: " + filePath + ((detail != null) ? " (" + detail + ")" : ""));
    this.fileName = filePath;
    this.detail = detail;
  }

  @Override
  public String describe(Context context) {
    // Leaves out the message prefix; for example ("a.ttf", "gone") gives "a.ttf (gone)", and a
    // null detail gives just "a.ttf".
    return "" + fileName
        + ((detail != null) ? " (" + detail + ")" : "");
  }

  public String getDetail() {
    return detail;
  }

  public String getFileName() {
    return fileName;
  }

}
