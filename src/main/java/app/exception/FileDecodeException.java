/*
 * Records a file path and an optional detail; the message adds a fixed prefix, and the
 * parenthesised detail only when it is non-null.
 */
package app.exception;

import android.content.Context;

public class FileDecodeException extends ErrnoException2 {

  private final String fileName;
  private final String detail;

  public FileDecodeException(String filePath, String detail) {
    super("LFileDecodeException: " + filePath + ((detail != null) ? " (" + detail + ")" : ""));
    this.fileName = filePath;
    this.detail = detail;
  }

  @Override
  public String describe(Context context) {
    // Leaves out the message prefix; for example ("a.ttf", "bad header") gives "a.ttf (bad
    // header)", and a null detail gives just "a.ttf".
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
