/*
 * Holds one media entry whose title, path, MIME type, size and Uri are fixed at construction,
 * while checked, data and position can change later; checked starts false and position at 0.
 */
package app.activity;

import android.net.Uri;

public class MediaItem {

    // constructor params
    public final String title;
    public final String path;
    public final String mimeType;
    public final long size;
    public final Uri uri;

    // updated params
    public boolean checked;
    public Object data;
    public int position;

    public MediaItem(String title, String path, String mimeType,
                     long size, Uri uri, Object data) {
        this.title = title;
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
        this.uri = uri;

        this.checked = false;

        this.data = data;
        this.position = 0;
    }
}
