/*
 * Subclass that keeps a storage state string in its message and a field; describe appends that
 * state in brackets after string 35 from LocaleManager.
 */
package app.exception;

import android.content.Context;

import app.language.LocaleManager;

public class ExternalStorageNoneException extends ErrnoException2 {

  private String storageState;

  public ExternalStorageNoneException(String storageState) {
    super("LExternalStorageNoneException: " + storageState);
    this.storageState = storageState;
  }

  @Override
  public String describe(Context context) {
    return LocaleManager.getString2(context, 35)
        + "\n\n[ExternalStorageState: " + storageState + "]";
  }

}
