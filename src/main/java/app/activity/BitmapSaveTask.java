/*
 * Runnable that saves every cell by calling saveAllCells on the listener's parent, with the path,
 * output path, append flag, format, quality and size fixed at construction.
 */
package app.activity;

import lib.image.bitmap.LBitmapCodec;

class BitmapSaveTask implements Runnable {
    final SaveImageListener owner;
    final String path;
    final String outPath;
    final boolean append;
    final LBitmapCodec.ImageFormat format;
    final int quality;
    final int size;

    BitmapSaveTask(SaveImageListener owner, String path, String outPath, boolean append, LBitmapCodec.ImageFormat imageFormat, int quality, int size) {
        this.owner = owner;
        this.path = path;
        this.outPath = outPath;
        this.append = append;
        this.format = imageFormat;
        this.quality = quality;
        this.size = size;
    }

    @Override
    public void run() {
        // The params come from the owning listener when the task runs, not from this task's own
        // fields.
        owner.__parent.saveAllCells(this.path, this.outPath, this.append, this.format, this.quality, this.size, this.owner.val$params);
    }
}
