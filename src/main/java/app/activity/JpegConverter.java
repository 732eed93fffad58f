/*
 * Saves an image job as JPEG, accepting only sources that begin with the JPEG start-of-image
 * marker. The constructor renders a localized template with the format name to form the rejection
 * message. saveImage runs canProcess, encodes into a temporary path and, on success, moves that
 * file to the job's output. Several ImageSaveTask hooks are left empty or return null.
 */
package app.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import core.settings.SettingsStore.CurveSettings;
import lib.io.LIoUtil;

public class JpegConverter extends ImageSaveTask {

    private final String format;

    public JpegConverter(Context context, String path, String dir) {
        super(context, path, dir);
        // Localized string 25 is a template whose format placeholder is filled with JPEG; the
        // rendered text is reported when the first two bytes are missing or are not the marker.
        StringTemplate t = new StringTemplate(LocaleManager.getString2(context, 25));
        t.put("format", "JPEG");
        format = t.render();
    }

    @Override
    protected boolean saveImage(Context context, ImageJob job) {
        if (!canProcess(context, job)) return false;
        String dst = getTempPath();
        // Negative and zero results are both failures, reported with the suffixes #2 and #3. Only
        // the negative case deletes the temporary file, and any positive value goes on to
        // moveOutput.
        int i = encodeAndSave(context, job.item.uri, job.item.title, dst, job, false, true, true);
        if (i < 0) {
            try {
                LIoUtil.delete(dst);
            } catch (ErrnoException2 e) {}
            setErrorMessage(formatString(256) + ": #2");
            return false;
        } else if (i == 0) {
            setErrorMessage(formatString(256) + ": #3");
            return false;
        }
        return moveOutput(dst, job.output, job);
    }

    @Override
    protected boolean canProcess(Context context, ImageJob job) {
        InputStream in = null;
        try {
            // A content URI is read through the ContentResolver; without a URI, the item's title
            // is opened as a file path.
            if (job.item.uri != null) {
                ContentResolver resolver = context.getContentResolver();
                in = resolver.openInputStream(job.item.uri);
            } else {
                in = new FileInputStream(job.item.title);
            }
            int ch1 = in.read();
            int ch2 = in.read();
            // read returns -1 at end of stream, so a source shorter than two bytes fails with the
            // format message.
            if (ch1 < 0 || ch2 < 0) {
                setErrorMessage(format);
                return false;
            } else if ((ch1&0xff) == 255 && (ch2&0xff) == 216) {
                return true;
            } else {
                setErrorMessage(format);
                return false;
            }
        } catch(FileNotFoundException e) {
            // A missing file reports localized string 22 rather than the exception text, which the
            // other IOException branch uses.
            e.printStackTrace();
            setErrorMessage(formatString(22));
            return false;
        } catch(IOException e) {
            e.printStackTrace();
            setErrorMessage(e.toString());
            return false;
        } finally {
            // in stays null if opening threw, so only a stream that was actually opened is closed.
            if (in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean hasCustomProfile() {
        return true;
    }

    @Override
    protected Bitmap processFrame(ImageJob job, Bitmap bitmap) { return null; }
    @Override
    public void setResultListener(CurveSettings settings) { }
    @Override
    public void setFinishListener(CurveSettings settings) { }
    @Override
    public String buildName(ToolPage fragment) { return null; }
    @Override
    public void prepare(ToolPage fragment, Context context) { }
    @Override
    public void applyOptions(ToolPage ui) {
        ui.restoreState("", false);
    }
}
