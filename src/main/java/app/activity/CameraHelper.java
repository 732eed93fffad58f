/*
 * Prepares a provider uri for an external camera app, launches the image-capture intent and later
 * hands that uri back exactly once. startCapture builds an output name from the camera filename
 * pattern, tries the external camera directory and falls back to the internal one, and records the
 * uri and whether the pattern used a serial number. takeUri returns and clears that pending uri,
 * advancing the stored serial counter only when the name used it. saveState and restoreState carry
 * both fields in a Bundle so the pending uri survives activity recreation before takeUri is
 * called.
 */
package app.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.activity.dialogs.NameFormatter;
import app.exception.ErrnoException2;
import app.info.Logger;
import app.provider.LShareProvider;
import app.security.FileUtil;
import app.security.FileUtils;

import java.io.File;

import lib.io.LIoUtil;

public class CameraHelper {
    /**
     * Output uri of the pending capture; null when nothing is pending or after takeUri has
     * consumed it.
     */
    private Uri uri;
    private boolean hasSerialNumber;

    /**
     * Consumes the pending capture: returns the uri (null if none) and resets both fields, so a
     * second call returns null. The serial counter advances only when a uri existed and its name
     * used the serial, so a startCapture that failed and left the uri null does not use up a
     * number.
     */
    public Uri takeUri(Context context) {
        if (this.uri != null) {
            if (this.hasSerialNumber) {
                AppSettings.setCameraSerialNumber(AppSettings.getCameraSerialNumber() + 1L);
            }
        }
        this.hasSerialNumber = false;
        Uri uri = this.uri;
        this.uri = null;
        return uri;
    }

    /**
     * The uri key is written only when a uri is set; restoreState then reads null for the missing
     * key, which matches the no-pending state.
     */
    public void saveState(Bundle bundle) {
        if (this.uri != null) {
            bundle.putParcelable("CameraHelper.Uri", this.uri);
        }
        bundle.putBoolean("CameraHelper.HasSerialNumber", this.hasSerialNumber);
    }

    /**
     * Creates the directory if asked, removes any existing file with the same name, then builds
     * the provider uri from the provider root, the current time and the filename. A failed delete
     * is only logged and the uri is still produced.
     */
    private void prepareOutput(String providerRoot, String dir, String filename, boolean createDir, boolean serialNumber) {
        if (createDir) {
            FileUtil.createDirectory(dir);
        }
        File file = new File(dir + '/' + filename);
        if (file.exists()) {
            try {
                LIoUtil.delete(file);
            } catch (ErrnoException2 e) {
                e.printStackTrace();
            }
        }
        this.uri = LShareProvider.createUri(providerRoot, System.currentTimeMillis(), filename);
        this.hasSerialNumber = serialNumber;
    }

    public void startCapture(BaseActivity baseActivity, int requestCode, boolean createDir) {
        // Cleared first so that any early return below leaves nothing pending for takeUri.
        this.uri = null;
        this.hasSerialNumber = false;
        if (FileUtils.checkStorage(baseActivity)) {
            NameFormatter formatter = new NameFormatter(AppSettings.getCameraFilename());
            // The pattern is formatted with the current serial number and ".jpg" is appended
            // before sanitizing; the counter itself is advanced only later, in takeUri.
            String filename = FileUtil.sanitizeFilename(formatter.format("", 0L, 0L, AppSettings.getCameraSerialNumber()) + ".jpg");
            try {
                String dir = FileUtil.getExternalDir(baseActivity, "camera", null, true);
                if (new File(dir).canWrite()) {
                    prepareOutput("e-camera", dir, filename, createDir, formatter.hasSerialNumber());
                } else {
                    // An unwritable external directory is raised as an ErrnoException2 so it takes
                    // the same internal-folder fallback as a failed directory lookup.
                    throw new ErrnoException2("canWrite", dir, 1);
                }
            } catch (ErrnoException2 e) {
                e.printStackTrace();
                // Fall back to the app's internal camera folder.
                try {
                    prepareOutput("i-camera", FileUtil.getInternalDir(baseActivity, "camera", null, true), filename, createDir, formatter.hasSerialNumber());
                } catch (ErrnoException2 e2) {
                    // When the internal fallback also fails, errno 28 gets its own message, and
                    // any other error shows the generic message with the exception's description.
                    if (e2.matchesErrno(28)) {
                        baseActivity.showError(32, null, null);
                        return;
                    }
                    baseActivity.showError(42, e2.describe(baseActivity), e2);
                    return;
                }
            }
            Logger.debug(CameraHelper.class, "mUri=" + this.uri + ",mHasSerialNumber=" + this.hasSerialNumber);
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", this.uri);
            // On API level 21 and below, the uri is also set as the intent's clip data, which the
            // read and write grant flags added below then apply to.
            if (Build.VERSION.SDK_INT <= 21) {
                intent.setClipData(ClipData.newRawUri("", this.uri));
            }
            // The write grant lets the camera app write to the provider uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            baseActivity.startActivityWithId(null, intent, requestCode, 19);
            return;
        }
        // Reached only when the storage check fails; the fields were already cleared, so no
        // capture is pending.
        baseActivity.showError(19, null, null);
    }

    public void restoreState(Bundle bundle) {
        this.uri = bundle.getParcelable("CameraHelper.Uri");
        this.hasSerialNumber = bundle.getBoolean("CameraHelper.HasSerialNumber");
    }
}
