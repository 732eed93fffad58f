/*
 * Loads objects from the auto-saver's save path into the host view's object manager and reports
 * the outcome in the shared results array. Slot 0 gets a success text with the file name and the
 * loaded count, and slot 1 gets a failure text.
 */
package app.activity;

import android.content.Context;
import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import app.photo.info.HostView;

final class FileNameTask implements Runnable {
    final HostView fileSource;
    final Context context;
    final String fileName;
    final String[] results;
    FileNameTask(HostView hostView, Context context, String fileName, String[] results) {
        fileSource = hostView;
        this.context = context;
        this.fileName = fileName;
        this.results = results;
    }

    @Override
    public void run() {
        try {
            int size = this.fileSource.getObjectManager().loadFromFile(context.getApplicationContext(), this.fileSource.getAutoFileSaver().getSavePath());
            StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 617));
            template.put("filename", fileName);
            // The count becomes a string for the template; for example, 12 loaded objects gives n
            // = "12".
            template.put("n", "" + size);
            results[0] = template.render();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            StringTemplate template = new StringTemplate(LocaleManager.getString2(context, 618));
            template.put("filename", fileName);
            String message = template.render();
            String error = e.toString();
            // Only an ErrnoException2 fills slot 1, so each run sets at most one slot, and the
            // message and exception text are separated by a blank line.
            results[1] = message + "\n\n" + error;
        }
    }
}
