package core.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archive writer: one entry per stream, closed with the archive.
 */
public class ArchiveWriter {
    private final ZipOutputStream out;

    public ArchiveWriter(OutputStream out) {
        this.out = new ZipOutputStream(out);
    }

    public void setComment(String comment, String charset) {
        out.setComment(comment);
    }

    /**
     * level 0..9 is the deflate level; any other value keeps the default.
     */
    public void putEntry(InputStream in, String name, Date date, long level) throws IOException {
        out.setLevel(level >= 0 && level <= 9 ? (int) level : -1);
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(date.getTime());
        out.putNextEntry(entry);
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.closeEntry();
    }

    /**
     * One entry named and dated after the file.
     */
    public void addFile(File file, long level) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            putEntry(in, file.getName(), new Date(file.lastModified()), level);
        }
    }

    public void close() throws IOException {
        out.close();
    }
}
