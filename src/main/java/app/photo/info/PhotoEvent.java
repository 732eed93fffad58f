package app.photo.info;

import android.graphics.Bitmap;

/**
 * An event of the photo view, sent to the tools that registered for its type: 1 tool opened or
 * image loaded, 2 tool closed, 3 image info (payload ImageInfo), 4 bitmap replaced, 5 zoom
 * (zoom, value and arg in percent, scale as a factor).
 */
public class PhotoEvent {
    public int type;
    public int value;
    public int arg;
    public int arg1;
    public int arg2;
    public int arg3;
    public int zoom;
    public int width;
    public int height;
    public int flag;
    public float scale;
    public Object data;
    public Object payload;
    public Bitmap bitmap;
    public PhotoEvent nested;

    public PhotoEvent(int type) {
        this.type = type;
    }
}
