/*
 * Subclass with a fixed message whose describe ignores any cause and returns string 36 from
 * LocaleManager for the given context.
 */
package app.exception;

import android.content.Context;

import app.language.LocaleManager;

public class ExternalStorageReadOnlyException extends ErrnoException2 {

  public ExternalStorageReadOnlyException() {
    super("LExternalStorageReadOnlyException");
  }

  @Override
  public String describe(Context context) {
    return LocaleManager.getString2(context, 36);
  }

}
