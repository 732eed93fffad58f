package app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;

import app.exception.ErrnoException2;
import app.language.LocaleManager;
import app.provider.CacheProvider;
import app.security.FileUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.WidgetFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Error dialogs and problem reports. A report is shared with ACTION_SEND: the user's text and the
 * device details, with a log file attached when one could be written.
 */
public class BugReportHelper {

    // The error dialog is built on the UI thread, whichever thread reports the error.
    public static void showError(BaseActivity activity, String title, String message, ErrnoException2 error) {
        activity.runOnUiThread(new ReportRunnable(activity, title, message, error));
    }

    // Button 2 closes; with an error, button 1 reports its stack trace (ErrorDialogListener).
    public static void showErrorDialog(BaseActivity activity, String title, String message, ErrnoException2 error) {
        if (activity.isFinishing()) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitleAndMessage(title, message);
        builder.setButtonText(2, LocaleManager.getString2(activity, 51));
        if (error != null) {
            builder.setButtonText(1, LocaleManager.getString2(activity, 722));
        }
        builder.setClickListener(new ErrorDialogListener(error, activity));
        builder.show();
    }

    // The user describes the problem; the log file is written in the background before sending.
    public static void showBugReportDialog(final BaseActivity activity) {
        final EditText editText = WidgetFactory.createEditText(activity);
        editText.setMinLines(3);
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitleAndMessage(LocaleManager.getString2(activity, 722), getDeviceInfo());
        builder.setButtonText(2, LocaleManager.getString2(activity, 50));
        builder.setButtonText(0, LocaleManager.getString2(activity, 75));
        builder.setClickListener((dialog, button) -> {
            dialog.dismissDialog();
            if (button == 0) {
                File[] files = new File[1];
                TaskDialog task = new TaskDialog(activity);
                task.setOnDoneListener(new FileActionListener(activity, editText.getText().toString(), files));
                task.start(new FileLoaderTask(files, activity));
            }
        });
        builder.setCustomView(editText);
        builder.show();
    }

    public static void showLogOptions(BaseActivity activity, String log) {
        sendErrorReport(activity, log);
    }

    public static void sendErrorReport(BaseActivity activity, String stackTrace) {
        sendBugReport(activity, stackTrace, null);
    }

    // A missing file sends the text alone.
    public static void sendBugReport(BaseActivity activity, String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, LocaleManager.getString2(activity, 1) + " 4.7.1: " + LocaleManager.getString2(activity, 722));
        intent.putExtra(Intent.EXTRA_TEXT, (text != null ? text + "\n\n" : "") + getDeviceInfo());
        if (file != null) {
            Uri uri = CacheProvider.getInstance().addFile(file.getPath(), null, "text/plain");
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        try {
            activity.startActivity(Intent.createChooser(intent, LocaleManager.getString2(activity, 722)));
        } catch (Exception e) {
            e.printStackTrace();
            activity.showError(21, null, null);
        }
    }

    /**
     * Writes the device details and, where the system allows it, this process's log to
     * tmp/report.txt. Returns null when the file can't be written.
     */
    public static File createLogFile(BaseActivity activity) {
        File file = new File(FileUtil.getTempDirectory(activity), "report.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(getDeviceInfo() + "\n\n");
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "--pid=" + android.os.Process.myPid()});
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        writer.write(line + "\n");
                    }
                } finally {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Title of a save refused by the storage (read-only, no access, missing folder).
    public static String getSdCardHint(Context context, String path) {
        return LocaleManager.getString2(context, 372) + getSdCardNote(context, path);
    }

    // Title of any other failed save.
    public static String getSdCardBugHint(Context context, String path) {
        return LocaleManager.getString2(context, 376) + getSdCardNote(context, path);
    }

    // On a removable volume, the note on the SD card setting is added.
    private static String getSdCardNote(Context context, String path) {
        if (path != null && path.startsWith("/storage/") && !path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            return "\n" + LocaleManager.getString2(context, 692);
        }
        return "";
    }

    private static String getDeviceInfo() {
        return "4.7.1, Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + "), " + Build.MANUFACTURER + " " + Build.MODEL + ", " + Locale.getDefault();
    }
}
