package app.activity;

/**
 * One batch item's run: the source item, where its output goes, the settings used and the outcome
 * reported to the page (message and progress in percent).
 */
public class ImageJob {
    public MediaItem item;
    public String output;
    public String temp;
    public String displayName;
    public String fileName;
    public ImageOutputOptions settings;
    public long dateTaken;
    public long modified;
    public int width;
    public int height;
    public int overrideWidth;
    public int overrideHeight;
    public int progress;
    public boolean success;
    public boolean finished;
    public String message;
}
