package app.security;

import android.os.Build;

/**
 * The build variant: an ordinary store build for Google Play. Files are reached by path (no
 * scoped storage), the file browser and the storage options are shown, nothing is restricted.
 */
public class BuildFlags {
	public static final boolean googlePlay = true;
	public static final boolean amazon = false;
	public static final boolean samsung = false;
	public static final boolean storeBuild = true;
	public static final boolean lite = false;
	public static final boolean restricted = false;

	public static final boolean scopedStorage = false;
	public static final boolean skipStoragePermission = false;
	public static final boolean hideFileBrowser = false;
	public static final boolean hideStorageOptions = false;
	public static final boolean disableLocalFile = false;
	public static final boolean DIRECT_FILE_ACCESS = false;
	public static final boolean MEDIA_STORE_DISABLED = false;
	/** From API 29 the media store gives no file paths: the gallery loads its thumbnails by content uri. */
	public static final boolean useContentUri = Build.VERSION.SDK_INT >= 29;

	/** Pickers: the app's own file dialog and gallery, and the system's content picker. */
	public static final boolean useSafPicker = false;
	public static final boolean usePhotoPicker = false;
	public static final boolean useUriPicker = false;
	public static final boolean LOLLIPOP_API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	/** A picked document uri is kept under "Storage." plus the picker's key. */
	public static final boolean enabled = true;
}
