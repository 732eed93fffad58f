package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * SDK 35 framework jar lacks, so WallpaperManager could not load under the host without it.
 */
public final class WallpaperDescription {
}
