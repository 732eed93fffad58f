package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import app.activity.dialogs.NameFormatter;
import app.security.FileUtil;
import core.settings.SettingsStore;
import lib.ui.widget.WidgetFactory;

/**
 * Batch rename: each item gets the name the pattern gives (with the serial number), in place and
 * never over an existing file. The pattern and serial are kept in the task history.
 */
public class RenameOption extends ImageSaveTask implements StorageHelper.PermissionCallback {
    /** The serial number the next {#serial#} takes; the name pattern dialog shows and sets it. */
    long value = 1;
    private String pattern = "{#name#}";
    private NameFormatter namer;
    private EditText patternInput;
    private Runnable pending;

    public RenameOption(Context context, String title, String path) {
        super(context, title, path);
    }

    @Override
    public void setResultListener(SettingsStore.CurveSettings settings) {
        pattern = settings.getString("Filename", pattern);
        value = settings.getLong("SerialNumber", 1L);
    }

    @Override
    public void setFinishListener(SettingsStore.CurveSettings settings) {
        settings.putString("Filename", pattern);
        settings.putLong("SerialNumber", value);
    }

    @Override
    public void prepare(ToolPage host, Context context) {
        LinearLayout row = new LinearLayout(context);
        patternInput = WidgetFactory.createEditText(context);
        patternInput.setSingleLine(true);
        patternInput.setText(pattern);
        row.addView(patternInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        Button button = WidgetFactory.createButton(context);
        button.setText("{#}");
        button.setOnClickListener(new EditTextDialogClickListener(this, context, patternInput));
        row.addView(button);
        host.bindView(row);
    }

    /** The pattern is taken from its field; an empty one is refused. */
    @Override
    public String buildName(ToolPage host) {
        if (patternInput != null) {
            pattern = patternInput.getText().toString().trim();
        }
        namer = new NameFormatter(pattern);
        return pattern.length() > 0 ? null : formatString(250);
    }

    /** Asks for storage access where the system needs it, then runs the start. */
    final void requestStorageAccess(BaseActivity activity, ArrayList items, Runnable onDone) {
        pending = onDone;
        StorageHelper.requestStoragePermission(activity, this);
    }

    @Override
    public void onResult(boolean canGo) {
        if (canGo && pending != null) {
            pending.run();
        }
    }

    final String generateName(String name, long dateTaken, long modified, String extension) {
        return FileUtil.sanitizeName(namer.format(name, dateTaken, modified, value) + extension);
    }

    /** Returns the renamed item's uri, or null with the error message set. */
    final Uri renameFile(Context context, ImageJob job, String filename) {
        try {
            if (job.item.uri != null) {
                return DocumentsContract.renameDocument(context.getContentResolver(), job.item.uri, filename);
            }
            File target = new File(job.output);
            if (new File(job.item.title).renameTo(target)) {
                return Uri.fromFile(target);
            }
            setErrorMessage(formatString(256));
        } catch (Exception e) {
            setErrorMessage(e.toString());
        }
        return null;
    }

    final void advanceSerialNumber() {
        if (namer.hasSerialNumber()) {
            value++;
        }
    }

    @Override
    protected boolean canProcess(Context context, ImageJob job) {
        return true;
    }

    @Override
    protected Bitmap processFrame(ImageJob job, Bitmap bitmap) {
        return bitmap;
    }
}
