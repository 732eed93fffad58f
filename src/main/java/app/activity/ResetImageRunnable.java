/*
 * Resets horizontal and vertical flips on both the loader and the view, then shows the loader's
 * bitmap with its alpha.
 */
package app.activity;

class ResetImageRunnable implements Runnable {
    final ImageLoadRunnable holder;
    ResetImageRunnable(ImageLoadRunnable holder) {

        this.holder = holder;
    }

    @Override
    public void run() {
        // Flips are cleared first so the new bitmap is not shown mirrored.
        holder.loader.setFlipX(false);
        holder.loader.setFlipY(false);
        holder.view.setFlipX(false);
        holder.view.setFlipY(false);
        holder.view.setBitmap(holder.loader.getBitmap());
        holder.view.setBitmapAlpha(holder.loader.getAlpha());
    }
}
