package app.activity;

import android.net.Uri;

import java.io.OutputStream;
import java.util.ArrayList;

import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import app.language.LocaleManager;

/**
 * Writes the layers (only the selected ones when the handler asks for it) to the picked file as
 * a layer archive; raw files are stored without compression. Slot 0 of the shared array gets the
 * success text and slot 1 the failure text.
 */
final class UriPickTask implements Runnable {
    final UriPickHandler owner;
    final Uri uri;
    final String[] results;

    UriPickTask(UriPickHandler owner, Uri uri, String[] results) {
        this.owner = owner;
        this.uri = uri;
        this.results = results;
    }

    @Override
    public void run() {
        String fileName = uri.getLastPathSegment();
        try {
            OutputStream out = LayerFileHelper.openLayersStream(owner.context, owner.mimeType, owner.showResult, uri);
            if (out == null) {
                throw new ErrnoException2(uri.toString());
            }
            int size = owner.callback.getObjectManager().saveTo(owner.context, owner.multiple, out, owner.silent ? 0 : 6, new ArrayList<String>());
            StringTemplate template = new StringTemplate(LocaleManager.getString2(owner.context, 617));
            template.put("filename", fileName);
            template.put("n", "" + size);
            results[0] = template.render();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            StringTemplate template = new StringTemplate(LocaleManager.getString2(owner.context, 618));
            template.put("filename", fileName);
            results[1] = template.render() + "\n\n" + e;
        }
    }
}
