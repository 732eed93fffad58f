package core.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archive writer: one entry per stream, closed with the archive. Entry names are UTF-8; the
 * archive comment is written in its own charset.
 */
public class ArchiveWriter {
    private final ZipOutputStream out;
    private final OutputStream target;
    // the central directory and end record, held back on close to put the comment in
    private ByteArrayOutputStream tail;
    private byte[] comment = new byte[0];

    public ArchiveWriter(OutputStream out) {
        this.target = out;
        this.out = new ZipOutputStream(new FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (tail != null) {
                    tail.write(b, off, len);
                } else {
                    target.write(b, off, len);
                }
            }

            @Override
            public void write(int b) throws IOException {
                if (tail != null) {
                    tail.write(b);
                } else {
                    target.write(b);
                }
            }
        });
    }

    public void setComment(String comment, String charset) {
        this.comment = comment.getBytes(Charset.forName(charset));
    }

    /**
     * level 0..9 is the deflate level; any other value keeps the default.
     */
    public void putEntry(InputStream in, String name, Date date, long level) throws IOException {
        out.setLevel(level >= 0 && level <= 9 ? (int) level : Deflater.DEFAULT_COMPRESSION);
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

    /**
     * The end record is written last and ends with the comment length (0 here), so those two
     * bytes are replaced by the comment's length and bytes, at most 65535. A second call only
     * closes the stream.
     */
    public void close() throws IOException {
        if (tail == null) {
            tail = new ByteArrayOutputStream();
            out.finish();
            byte[] end = tail.toByteArray();
            int n = Math.min(comment.length, 0xFFFF);
            target.write(end, 0, end.length - 2);
            target.write(new byte[] { (byte) n, (byte) (n >> 8) });
            target.write(comment, 0, n);
        }
        out.close();
    }
}
