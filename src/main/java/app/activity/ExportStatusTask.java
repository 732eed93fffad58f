/*
 * Imports strings from a Uri through the listener's host and writes a formatted result into a
 * shared message array. On success, slot 0 gets a template filled with the file name and the
 * imported count. If an ErrnoException2 is thrown, slot 1 gets a failure template with the file
 * name, followed by the exception text. Each run writes only one of the two slots.
 */
package app.activity;

import android.net.Uri;

import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import app.language.LocaleManager;

class ExportStatusTask
        implements Runnable {
    final UriSelectListener listener;
    final Uri uri;
    final String name;
    final String[] messages;

    ExportStatusTask(UriSelectListener listener, Uri uri, String name, String[] messages) {
        this.listener = listener;
        this.uri = uri;
        this.name = name;
        this.messages = messages;
    }

    @Override
    public void run() {
        try {
            int num = this.listener.host.importStrings(this.listener.context, this.uri);
            StringTemplate o = new StringTemplate(LocaleManager.getString2(this.listener.context, 617));
            o.put("filename", this.name);
            // The count is turned into a string, because template values are put as strings.
            o.put("n", "" + num);
            this.messages[0] = o.render();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            StringTemplate o2 = new StringTemplate(LocaleManager.getString2(this.listener.context, 618));
            o2.put("filename", this.name);
            this.messages[1] = o2.render() + "\n\n" + e.toString();
        }
    }
}
