/*
 * Passes the stored file's absolute path to FontManager.navigateTo when run.
 */
package app.activity;

import java.io.File;

final class FileActionRunnable2 implements Runnable {
    final File file;

    FileActionRunnable2(File file) {
        this.file = file;
    }
    @Override
    public void run() {
        FontManager.navigateTo(file.getAbsolutePath());
    }
}
