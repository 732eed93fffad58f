/*
 * Test host gap, not project code: android.graphics.pdf.PdfRenderer (the platform's PDF renderer)
 * is not served on SDK 35 under Robolectric 4.18.1 (its constructor fails with NoSuchMethodError
 * FileDescriptor.getOwnerId$). This stand-in (registered in src/test/resources/robolectric.properties)
 * reads the page count and each page's size from the file itself (its /Type /Page objects and their
 * /MediaBox, or the first /MediaBox of the file when a page inherits it; object streams are not
 * read) and renders every page as a plain white bitmap.
 */
package nativepdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");

    @RealObject private PdfRenderer realRenderer;

    // Page sizes in points, {width, height}, in file order.
    private final List<int[]> pageSizes = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // Read without moving or closing the caller's descriptor.
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteBuffer data = ByteBuffer.allocate((int) channel.size());
        while (data.hasRemaining() && channel.read(data, data.position()) > 0) { }
        String text = new String(data.array(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Matcher first = MEDIA_BOX.matcher(text);
        int[] inherited = first.find() ? size(first) : null;
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            if (PAGE.matcher(object.group(1)).find()) {
                Matcher box = MEDIA_BOX.matcher(object.group(1));
                int[] size = box.find() ? size(box) : inherited;
                if (size == null) {
                    throw new IOException("page without MediaBox");
                }
                pageSizes.add(size);
            }
        }
    }

    private static int[] size(Matcher box) {
        float x0 = Float.parseFloat(box.group(1)), y0 = Float.parseFloat(box.group(2));
        float x1 = Float.parseFloat(box.group(3)), y1 = Float.parseFloat(box.group(4));
        return new int[] { (int) Math.abs(x1 - x0), (int) Math.abs(y1 - y0) };
    }

    @Implementation
    protected int getPageCount() {
        return pageSizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageSizes.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            size = ((ShadowPdfRenderer) Shadow.extract(renderer)).pageSizes.get(index);
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
