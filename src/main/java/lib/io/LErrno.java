package lib.io;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Linux errno values by symbolic name and by system message, as they appear in the text of an
 * exception ("open failed: ENOSPC (No space left on device)", "/a/b (No such file or directory)").
 */
public class LErrno {

    private static final Object[][] ERRNOS = {
        {1, "EPERM", "Operation not permitted"},
        {2, "ENOENT", "No such file or directory"},
        {4, "EINTR", "Interrupted system call"},
        {5, "EIO", "I/O error"},
        {9, "EBADF", "Bad file descriptor"},
        {11, "EAGAIN", "Try again"},
        {12, "ENOMEM", "Out of memory"},
        {13, "EACCES", "Permission denied"},
        {16, "EBUSY", "Device or resource busy"},
        {17, "EEXIST", "File exists"},
        {18, "EXDEV", "Cross-device link"},
        {19, "ENODEV", "No such device"},
        {20, "ENOTDIR", "Not a directory"},
        {21, "EISDIR", "Is a directory"},
        {22, "EINVAL", "Invalid argument"},
        {23, "ENFILE", "File table overflow"},
        {24, "EMFILE", "Too many open files"},
        {27, "EFBIG", "File too large"},
        {28, "ENOSPC", "No space left on device"},
        {29, "ESPIPE", "Illegal seek"},
        {30, "EROFS", "Read-only file system"},
        {31, "EMLINK", "Too many links"},
        {36, "ENAMETOOLONG", "File name too long"},
        {39, "ENOTEMPTY", "Directory not empty"},
        {40, "ELOOP", "Too many symbolic links encountered"},
        {122, "EDQUOT", "Quota exceeded"},
    };

    private static final Pattern NAME = Pattern.compile("\\bE[A-Z0-9]+\\b");

    /**
     * Returns the errno named in the text, by symbol first, then by system message; 0 when the
     * text names none.
     */
    public static int fromString(String text) {
        if (text == null) return 0;
        Matcher m = NAME.matcher(text);
        while (m.find()) {
            for (Object[] e : ERRNOS) {
                if (e[1].equals(m.group())) return (Integer) e[0];
            }
        }
        for (Object[] e : ERRNOS) {
            if (text.contains((String) e[2])) return (Integer) e[0];
        }
        return 0;
    }

    /**
     * "ENOSPC (No space left on device)" for a known errno, else "errno N".
     */
    public static String toString(int errno) {
        for (Object[] e : ERRNOS) {
            if ((Integer) e[0] == errno) return e[1] + " (" + e[2] + ")";
        }
        return "errno " + errno;
    }

}
