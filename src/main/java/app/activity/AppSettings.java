/*
 * Wraps a shared key-value settings store in typed static getters and setters, one pair per
 * preference, each reading or writing a fixed string key with a hard-coded or load-time default. A
 * static initializer asks FileUtil once, when the class loads, for the defaults that depend on
 * storage. Some getters do more than read. The gallery location is stored as one 'index:path'
 * string that two getters split. Some values are clamped or replaced when out of range. Build
 * flags can override the stored folder-picker and SAF choices. Nothing is cached here, so except
 * for isStorageSaveEnabled, which reads only the SDK level and a build flag, each getter asks
 * SettingsStore.getInstance() afresh.
 */
package app.activity;

import android.os.Build;
import app.security.BuildFlags;
import app.security.FileUtil;

public final class AppSettings {
    /**
     * Default for ExternalLocation, computed once at class load by
     * FileUtil.getDefaultDirectory(null), so later changes in what that call returns are not seen
     * by this class.
     */
    private static final String defaultExternalLocation;
    /**
     * Default stored form of the gallery location: index 1, a colon, then defaultGalleryPath, the
     * same 'index:path' form that setGalleryLocation writes.
     */
    private static final String defaultGalleryLocation;
    /**
     * Bare gallery path, which is also the fallback getGalleryLocationPath returns when the stored
     * value has no colon after its first character.
     */
    private static final String defaultGalleryPath;
    /**
     * Default for the font directory, taken from the same FileUtil call used for the external
     * location.
     */
    private static final String defaultFontDirectory;

    static {
        defaultExternalLocation = FileUtil.getDefaultDirectory(null);
        defaultGalleryPath = FileUtil.getGalleryDirectory(null, false);
        // Relies on defaultGalleryPath being assigned on the line above; swapping the two lines
        // would not compile, since a blank final cannot be read before it is assigned.
        defaultGalleryLocation = "1:" + defaultGalleryPath;
        defaultFontDirectory = FileUtil.getDefaultDirectory(null);
    }

    /**
     * Each getter passes its default to the store, so a missing key yields that value. Getter and
     * setter must use the identical key string, or saved values are never read back.
     */
    public static int getBackgroundMode() {
        return core.settings.SettingsStore.getInstance().get("Home.Background.Mode", 0);
    }

    public static void setBackgroundMode(int mode) {
        core.settings.SettingsStore.getInstance().put("Home.Background.Mode", mode);
    }

    /**
     * Filename templates hold brace-wrapped tokens; the camera, gallery and new-image templates
     * share one default, while the external and storage ones default to a single token.
     */
    public static String getCameraFilename() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.CameraFilename", "IMG_{#date#}_{#time#}");
    }

    public static void setCameraFilename(String name) {
        core.settings.SettingsStore.getInstance().put("Home.Save.CameraFilename", name);
    }

    /**
     * Serial numbers are longs that read as 1 when unset; camera, external, new and storage each
     * keep their own counter key.
     */
    public static long getCameraSerialNumber() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.CameraSerialNumber", 1L);
    }

    public static void setCameraSerialNumber(long number) {
        core.settings.SettingsStore.getInstance().put("Home.Save.CameraSerialNumber", number);
    }

    public static int getCanvasBackgroundColor() {
        return core.settings.SettingsStore.getInstance().get("Home.Canvas.BackgroundColor", -16777216);
    }

    public static void setCanvasBackgroundColor(int color) {
        core.settings.SettingsStore.getInstance().put("Home.Canvas.BackgroundColor", color);
    }

    public static String getCheckerboardColor() {
        return core.settings.SettingsStore.getInstance().get("Home.Background.Checkerboard.Color", "");
    }

    public static void setCheckerboardColor(String color) {
        core.settings.SettingsStore.getInstance().put("Home.Background.Checkerboard.Color", color);
    }

    public static int getCheckerboardSize() {
        return core.settings.SettingsStore.getInstance().get("Home.Background.Checkerboard.Size", 100);
    }

    public static void setCheckerboardSize(int size) {
        core.settings.SettingsStore.getInstance().put("Home.Background.Checkerboard.Size", size);
    }

    public static int getDefaultBackgroundColor() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.DefaultBackgroundColor", -16777216);
    }

    public static void setDefaultBackgroundColor(int color) {
        core.settings.SettingsStore.getInstance().put("Home.Save.DefaultBackgroundColor", color);
    }

    public static String getExternalFilename() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.ExternalFilename", "{#name#}");
    }

    public static void setExternalFilename(String name) {
        core.settings.SettingsStore.getInstance().put("Home.Save.ExternalFilename", name);
    }

    public static String getExternalLocation() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.ExternalLocation", defaultExternalLocation);
    }

    public static void setExternalLocation(String location) {
        core.settings.SettingsStore.getInstance().put("Home.Save.ExternalLocation", location);
    }

    public static long getExternalSerialNumber() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.ExternalSerialNumber", 1L);
    }

    public static void setExternalSerialNumber(long number) {
        core.settings.SettingsStore.getInstance().put("Home.Save.ExternalSerialNumber", number);
    }

    public static String getFontDirectory() {
        return core.settings.SettingsStore.getInstance().get("Object.FontDirectory", defaultFontDirectory);
    }

    public static void setFontDirectory(String directory) {
        core.settings.SettingsStore.getInstance().put("Object.FontDirectory", directory);
    }

    /**
     * Parses the text before the first colon of the stored string as an int, so '2:/a' gives 2. A
     * missing colon, a colon at position 0, or a non-numeric prefix such as 'x:/a', where the
     * parse error is printed, all give 1.
     */
    public static int getGalleryLocationIndex() {
        String value = core.settings.SettingsStore.getInstance().get("Home.Save.GalleryLocation", defaultGalleryLocation);
        int separatorIndex = value.indexOf(':');
        if (separatorIndex > 0) {
            try {
                return Integer.parseInt(value.substring(0, separatorIndex));
            } catch (Exception error) {
                error.printStackTrace();
                return 1;
            }
        }
        return 1;
    }

    /**
     * Returns the trimmed text after the first colon, so paths may contain colons themselves: '2:
     * /a:b ' gives '/a:b'. With no colon or a leading one, defaultGalleryPath is returned even
     * when the stored value is not empty.
     */
    public static String getGalleryLocationPath() {
        String value = core.settings.SettingsStore.getInstance().get("Home.Save.GalleryLocation", defaultGalleryLocation);
        int separatorIndex = value.indexOf(':');
        return separatorIndex > 0 ? value.substring(separatorIndex + 1).trim() : defaultGalleryPath;
    }

    public static String getGalleryFilename() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.GalleryFilename", "IMG_{#date#}_{#time#}");
    }

    public static void setGalleryFilename(String name) {
        core.settings.SettingsStore.getInstance().put("Home.Save.GalleryFilename", name);
    }

    /**
     * Joins the index and the trimmed path with a colon, the form both getters above parse; path
     * must be non-null because trim() is called on it.
     */
    public static void setGalleryLocation(int index, String path) {
        core.settings.SettingsStore.getInstance().put("Home.Save.GalleryLocation", index + ":" + path.trim());
    }

    public static int getGifBackgroundColor() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.Gif.BackgroundColor", -16777216);
    }

    public static void setGifBackgroundColor(int color) {
        core.settings.SettingsStore.getInstance().put("Home.Save.Gif.BackgroundColor", color);
    }

    public static String getGifColorMode() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.Gif.ColorMode", "");
    }

    public static void setGifColorMode(String colorMode) {
        core.settings.SettingsStore.getInstance().put("Home.Save.Gif.ColorMode", colorMode);
    }

    public static String getGridColor() {
        return core.settings.SettingsStore.getInstance().get("Home.Background.Grid.Color", "");
    }

    public static void setGridColor(String color) {
        core.settings.SettingsStore.getInstance().put("Home.Background.Grid.Color", color);
    }

    public static String getGridPosition() {
        return core.settings.SettingsStore.getInstance().get("Home.Background.Grid.Position", "");
    }

    public static void setGridPosition(String position) {
        core.settings.SettingsStore.getInstance().put("Home.Background.Grid.Position", position);
    }

    public static String getGridSize() {
        return core.settings.SettingsStore.getInstance().get("Home.Background.Grid.Size", "");
    }

    public static void setGridSize(String size) {
        core.settings.SettingsStore.getInstance().put("Home.Background.Grid.Size", size);
    }

    public static int getPdfBackgroundColor() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.Pdf.BackgroundColor", -16777216);
    }

    public static void setPdfBackgroundColor(int color) {
        core.settings.SettingsStore.getInstance().put("Home.Save.Pdf.BackgroundColor", color);
    }

    public static int getPdfSubsampling() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.Pdf.Subsampling", 444);
    }

    public static void setPdfSubsampling(int subsampling) {
        core.settings.SettingsStore.getInstance().put("Home.Save.Pdf.Subsampling", subsampling);
    }

    /**
     * With scoped storage the stored choice is ignored and 0 is returned; the setter still writes
     * the key, so it has effect only in builds without that flag.
     */
    public static int getFolderPicker() {
        if (BuildFlags.scopedStorage) {
            return 0;
        }
        return core.settings.SettingsStore.getInstance().get("Home.FolderPicker", 0);
    }

    public static void setFolderPicker(int picker) {
        core.settings.SettingsStore.getInstance().put("Home.FolderPicker", picker);
    }

    public static String getNewFilename() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.NewFilename", "IMG_{#date#}_{#time#}");
    }

    public static void setNewFilename(String name) {
        core.settings.SettingsStore.getInstance().put("Home.Save.NewFilename", name);
    }

    public static long getNewSerialNumber() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.NewSerialNumber", 1L);
    }

    public static void setNewSerialNumber(long number) {
        core.settings.SettingsStore.getInstance().put("Home.Save.NewSerialNumber", number);
    }

    public static int getJpegSubsampling() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.Jpeg.Subsampling", 444);
    }

    public static void setJpegSubsampling(int subsampling) {
        core.settings.SettingsStore.getInstance().put("Home.Save.Jpeg.Subsampling", subsampling);
    }

    public static String getSamplingMode() {
        return core.settings.SettingsStore.getInstance().get("Home.SamplingMode", "Ask");
    }

    public static void setSamplingMode(String mode) {
        core.settings.SettingsStore.getInstance().put("Home.SamplingMode", mode);
    }

    public static String getStorageFilename() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.Storage.Filename", "{#name#}");
    }

    public static void setStorageFilename(String name) {
        core.settings.SettingsStore.getInstance().put("Home.Save.Storage.Filename", name);
    }

    public static long getStorageSerialNumber() {
        return core.settings.SettingsStore.getInstance().get("Home.Save.Storage.SerialNumber", 1L);
    }

    public static void setStorageSerialNumber(long number) {
        core.settings.SettingsStore.getInstance().put("Home.Save.Storage.SerialNumber", number);
    }

    public static String getTheme() {
        return core.settings.SettingsStore.getInstance().get("Theme", "");
    }

    public static void setTheme(String theme) {
        core.settings.SettingsStore.getInstance().put("Theme", theme);
    }

    public static int getUndoEnabled() {
        return core.settings.SettingsStore.getInstance().get("Home.Undo.Enabled", 1);
    }

    public static void setUndoEnabled(int enabled) {
        core.settings.SettingsStore.getInstance().put("Home.Undo.Enabled", enabled);
    }

    public static boolean isKitKatSdWriteWorkaround() {
        return core.settings.SettingsStore.getInstance().get("Workaround.KitKat.SdWrite", false);
    }

    /**
     * Boolean settings are written with putBoolean but read through the get overload chosen by the
     * boolean default.
     */
    public static void setKitKatSdWriteWorkaround(boolean enabled) {
        core.settings.SettingsStore.getInstance().putBoolean("Workaround.KitKat.SdWrite", enabled);
    }

    public static boolean isShowStatusBar() {
        return core.settings.SettingsStore.getInstance().get("Window.ShowStatusBar", false);
    }

    public static void setShowStatusBar(boolean show) {
        core.settings.SettingsStore.getInstance().putBoolean("Window.ShowStatusBar", show);
    }

    public static int getBrightness() {
        return core.settings.SettingsStore.getInstance().get("Home.Brightness", -1);
    }

    public static void setBrightness(int brightness) {
        core.settings.SettingsStore.getInstance().put("Home.Brightness", brightness);
    }

    public static void setMagnifierList(String list) {
        core.settings.SettingsStore.getInstance().put("Home.Magnifier.List", list);
    }


    public static int getMagnifierSize() {
        // Stored sizes below 30 are replaced by 80, so 29 reads as 80 and 30 as 30; there is no
        // upper bound.
        int size = core.settings.SettingsStore.getInstance().get("Home.Magnifier.Size", 80);
        return size < 30 ? 80 : size;
    }

    public static void setMagnifierSize(int size) {
        core.settings.SettingsStore.getInstance().put("Home.Magnifier.Size", size);
    }

    /**
     * Wrapping the list in commas lets the first and last keys match like inner ones: 'a,b'
     * becomes ',a,b,', which contains ',a,' and ',b,' but not ',ab,'. With the default empty list
     * ',,', only an empty filename matches.
     */
    public static boolean isMagnifierListContaining(String filename) {
        String list = getMagnifierList();
        // The stored list joins the keys with commas; only a whole key matches.
        return list != null ? ("," + list + ",").contains("," + filename + ",") : false;
    }

    /**
     * Scoped-storage builds force this to true whatever is stored; otherwise it reads as true when
     * unset.
     */
    public static boolean isSafEnabled() {
        if (BuildFlags.scopedStorage) {
            return true;
        }
        return core.settings.SettingsStore.getInstance().get("Home.Saf.Enabled", true);
    }

    // The Storage cell uses the system document picker (API 19) unless the build hides it.
    public static boolean isStorageSaveEnabled() {
        return Build.VERSION.SDK_INT >= 19 && !BuildFlags.hideStorageOptions;
    }

    public static void setSafEnabled(boolean enabled) {
        core.settings.SettingsStore.getInstance().putBoolean("Home.Saf.Enabled", enabled);
    }

    /**
     * Stored as an int position: only 1 means hidden, so 0 (the default) and any other value read
     * as visible. The setter writes only 0 or 1.
     */
    public static boolean isPanelVisible() {
        return core.settings.SettingsStore.getInstance().get("Home.PanelPosition", 0) != 1;
    }

    public static void setPanelVisible(boolean visible) {
        core.settings.SettingsStore.getInstance().put("Home.PanelPosition", visible ? 0 : 1);
    }

    /**
     * The derived default applies only when nothing is stored: a level of 128 or more gives true,
     * so 200 yields true and 100 yields false.
     */
    public static boolean isHardwareAcceleration(int level) {
        boolean defaultValue = level >= 128;
        return core.settings.SettingsStore.getInstance().get("Window.HardwareAcceleration", defaultValue);
    }

    public static void setHardwareAcceleration(boolean enabled) {
        core.settings.SettingsStore.getInstance().putBoolean("Window.HardwareAcceleration", enabled);
    }

    public static boolean isForceBitmapInterpolation() {
        return core.settings.SettingsStore.getInstance().get("Home.Canvas.ForceBitmapInterpolation", false);
    }

    public static void setForceBitmapInterpolation(boolean enabled) {
        core.settings.SettingsStore.getInstance().putBoolean("Home.Canvas.ForceBitmapInterpolation", enabled);
    }

    public static String getMagnifierList() {
        return core.settings.SettingsStore.getInstance().get("Home.Magnifier.List", "");
    }

    public static int getMaxResolutionRatio() {
        // Clamps the stored percentage into 50..100 on every read: 30 reads as 50, 120 as 100, and
        // 75 is unchanged. The setter stores the raw value.
        return Math.min(Math.max(core.settings.SettingsStore.getInstance().get("Home.MaxResolutionRatio", 100), 50), 100);
    }

    public static void setMaxResolutionRatio(int ratio) {
        core.settings.SettingsStore.getInstance().put("Home.MaxResolutionRatio", ratio);
    }

    public static String getMenuOrder() {
        return core.settings.SettingsStore.getInstance().get("Home.MenuOrder", "");
    }

    public static void setMenuOrder(String order) {
        core.settings.SettingsStore.getInstance().put("Home.MenuOrder", order);
    }

    public static int getRecentMax() {
        return core.settings.SettingsStore.getInstance().get("Home.Recent.Max", 5);
    }

    public static void setRecentMax(int max) {
        core.settings.SettingsStore.getInstance().put("Home.Recent.Max", max);
    }
}
