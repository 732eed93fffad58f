/*
 * Test host gap, not project code: android.system.Os.rename reaches libcore.io.Linux, whose
 * native rename does nothing under Robolectric, so LIoUtil.rename and LIoUtil.delete failed. This
 * shadow (registered in src/test/resources/robolectric.properties) renames through java.io.File
 * and keeps Robolectric's own ShadowLinux for the rest.
 */
package nativeos;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
public class ShadowLinuxRename extends ShadowLinux {

    @Implementation
    protected void rename(String oldPath, String newPath) throws ErrnoException {
        if (!new File(oldPath).renameTo(new File(newPath))) {
            throw new ErrnoException("rename", OsConstants.ENOENT);
        }
    }
}
