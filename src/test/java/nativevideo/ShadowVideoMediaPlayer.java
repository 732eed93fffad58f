/*
 * Test host gap, not project code: Robolectric 4.18.1's ShadowMediaPlayer decodes nothing and
 * always reports a video size of 0, so a frame can't be captured. This stand-in (registered in
 * src/test/resources/robolectric.properties) keeps Robolectric's player and answers
 * getVideoWidth / getVideoHeight with the size that the given MP4 file holds in its track header
 * (moov/trak/tkhd, the first track with a size); other files give 0.
 */
package nativevideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@Implements(MediaPlayer.class)
public class ShadowVideoMediaPlayer extends ShadowMediaPlayer {

    // {width, height} of the video, or null when no size was found.
    private int[] size;

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        super.setDataSource(context, uri);
        size = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] data = in.readAllBytes();
            size = findSize(ByteBuffer.wrap(data), 0, data.length);
        } catch (IOException | RuntimeException e) {
            // Not a readable MP4: the size stays unknown.
        }
    }

    // Walks the boxes in [start, end), entering moov and trak, and reads tkhd's last 8 bytes
    // (width and height, 16.16 fixed point).
    private static int[] findSize(ByteBuffer data, int start, int end) {
        for (int pos = start; pos + 8 <= end; ) {
            long length = data.getInt(pos) & 0xffffffffL;
            String type = new String(new byte[] { data.get(pos + 4), data.get(pos + 5), data.get(pos + 6), data.get(pos + 7) }, StandardCharsets.ISO_8859_1);
            int header = 8;
            if (length == 1) {
                length = data.getLong(pos + 8);
                header = 16;
            } else if (length == 0) {
                length = end - pos;
            }
            if (length < header || pos + length > end) {
                return null;
            }
            int boxEnd = (int) (pos + length);
            if (type.equals("moov") || type.equals("trak")) {
                int[] found = findSize(data, pos + header, boxEnd);
                if (found != null) {
                    return found;
                }
            } else if (type.equals("tkhd") && length >= header + 8) {
                int width = data.getInt(boxEnd - 8) >>> 16;
                int height = data.getInt(boxEnd - 4) >>> 16;
                if (width > 0 && height > 0) {
                    return new int[] { width, height };
                }
            }
            pos = boxEnd;
        }
        return null;
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return size != null ? size[0] : 0;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return size != null ? size[1] : 0;
    }
}
