/*
 * Deletes each file in a list in turn and tallies successes and failures into an array supplied by
 * the caller, so the caller can read the counts after run returns.
 */
package app.activity;

import java.io.File;
import java.util.ArrayList;

import app.exception.ErrnoException2;
import app.security.FileUtil;
import lib.io.LIoUtil;

class DeleteFilesTask implements Runnable {
    final FileBrowserActivity activity;
    /**
     * Raw list: each element is cast to File, so an element of any other type throws
     * ClassCastException and ends the loop.
     */
    final ArrayList files;
    // [0] deleted, [1] failed
    final int[] counts;

    DeleteFilesTask(FileBrowserActivity fileBrowserActivity, ArrayList arrayList,
        int[] nArray) {
        this.activity = fileBrowserActivity;
        this.files = arrayList;
        this.counts = nArray;
    }

    @Override
    public void run() {
        boolean success;
        for (Object t:files) {
            File file = (File)t;
            try {
                LIoUtil.delete(file);
                success = true;
            } catch (ErrnoException2 e) {
                e.printStackTrace();
                success = false;
            }
            if (success) {
                // A file's absolute path is reported only after its delete succeeds.
                this.counts[0] = this.counts[0] + 1;
                String path = file.getAbsolutePath();
                FileUtil.onFileDeleted(this.activity, path);
            } else {
                this.counts[1] = this.counts[1] + 1;
            }
        }
    }
}
