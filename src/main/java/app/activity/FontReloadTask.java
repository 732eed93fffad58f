package app.activity;

/**
 * Runnable that reloads fonts through FontManager.reload.
 */
final class FontReloadTask implements Runnable {
    @Override
    public void run() {
        FontManager.reload();
    }
}
