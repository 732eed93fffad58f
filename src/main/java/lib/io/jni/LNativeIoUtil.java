package lib.io.jni;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;

/**
 * The file calls LIoUtil makes where android.system.Os is missing (below API 21), done with
 * java.io. chmod, mkdir and rename return 0 or the errno; lseek returns the new offset or -1.
 */
public class LNativeIoUtil {

    private static final int EPerm = 1;
    private static final int ENoEnt = 2;
    private static final int EAccess = 13;
    private static final int EExist = 17;
    private static final int ENotDir = 20;

    public static int chmod(String path, int mode) {
        File file = new File(path);
        if (!file.exists()) return ENoEnt;
        // Owner bits, and whether group or others get the same right.
        boolean ok = file.setReadable((mode & 0444) != 0, (mode & 0044) == 0)
                & file.setWritable((mode & 0222) != 0, (mode & 0022) == 0)
                & file.setExecutable((mode & 0111) != 0, (mode & 0011) == 0);
        return ok ? 0 : EPerm;
    }

    /**
     * whence: 0 from the start, 1 from the current offset, 2 from the end. The descriptor is
     * duplicated, and a duplicate shares the offset with fd.
     */
    public static int lseek(int fd, int offset, int whence) {
        try (ParcelFileDescriptor dup = ParcelFileDescriptor.fromFd(fd);
             FileInputStream stream = new FileInputStream(dup.getFileDescriptor())) {
            FileChannel channel = stream.getChannel();
            long base = whence == 1 ? channel.position() : whence == 2 ? channel.size() : 0;
            if (base + offset < 0) return -1;
            channel.position(base + offset);
            return (int) channel.position();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int mkdir(String path, int mode) {
        File dir = new File(path);
        if (dir.exists()) return EExist;
        File parent = dir.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) return ENoEnt;
        if (parent != null && !parent.isDirectory()) return ENotDir;
        if (!dir.mkdir()) return EAccess;
        chmod(path, mode);
        return 0;
    }

    public static int rename(String oldName, String newName) {
        File from = new File(oldName);
        File to = new File(newName);
        if (!from.exists()) return ENoEnt;
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) return ENoEnt;
        if (parent != null && !parent.isDirectory()) return ENotDir;
        return from.renameTo(to) ? 0 : EAccess;
    }

}
