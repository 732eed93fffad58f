/*
 * Copies the file at path to a file or content Uri for the GIF tool. A failure is reported by
 * storing the throwable's text in errorHolder[0], after trying to delete the partly written
 * target. The result is scanned as media only when no error was recorded.
 */
package app.activity;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.IOException;
import java.io.OutputStream;

import app.security.FileUtil;
import lib.io.LIoUtil;

class CopyFileTask implements Runnable {
    final ToolGifActivity activity;
    final Uri uri;
    final String path;
    final String[] errorHolder;

    CopyFileTask(ToolGifActivity activity, Uri uri, String path, String[] errorHolder) {
        this.activity = activity;
        this.uri = uri;
        this.path = path;
        this.errorHolder = errorHolder;
    }

    public void run() {
        OutputStream outputStream = null;
        try {
            // Any throwable from opening or copying, including Errors, is caught below.
            outputStream = activity.getContentResolver().openOutputStream(uri);
            LIoUtil.copyFile(path, outputStream);
        } catch (Throwable throwable) {

            throwable.printStackTrace();

            try {
                // file: Uris are deleted as plain paths, and all other schemes go through
                // DocumentsContract. A failed delete is ignored so that the original error is
                // still recorded.
                String scheme = uri.getScheme();
                if ("file".equals(scheme)) {
                    LIoUtil.delete(uri.getPath());
                } else {
                    DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
                }
            } catch (Throwable ignored) {
                // ignore
            }

            String errorMessage = throwable.toString();

            errorHolder[0] = errorMessage;
        } finally {

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // errorHolder[0] is expected to be null on entry, because a leftover value would skip the
        // media scan.
        if (errorHolder[0] == null) {
            FileUtil.scanMediaFile(activity, FileUtil.uriToPath(activity, uri), null);
        }
    }
}
