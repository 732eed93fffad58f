/*
 * Subclass with a fixed message whose describe ignores any cause and returns string 37 from
 * LocaleManager for the given context.
 */
package app.exception;

import android.content.Context;

import app.language.LocaleManager;

public class ExternalStorageAccessException extends ErrnoException2 {

  public ExternalStorageAccessException() {
    super("LExternalStorageAccessException");
  }

  @Override
  public String describe(Context context) {
    return LocaleManager.getString2(context, 37);
  }

}
