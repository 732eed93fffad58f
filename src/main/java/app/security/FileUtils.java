/*
 * Answers screen size, device and capability questions from a Context's configuration, display
 * metrics and system services, and adjusts an Activity's window for long tasks. All members are
 * static and keep no state of their own. Many one-line aliases delegate to getScreenSizeClass,
 * getScreenWidthDp, getScreenHeightDp, getSmallestWidthDp or setKeepScreenOn, so each family gets
 * its answer from one method. setKeepScreenOn calls are meant in pairs, true before a task and
 * false after it.
 */
package app.security;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.UserManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.info.AppInfo;

/**
 * Screen, device and package helpers. Sizes named "dp" or "Width/Height" are in dp, "Display"
 * sizes in pixels; a size class is Configuration's screen layout size (1 small, 2 normal,
 * 3 large, 4 xlarge).
 */
public class FileUtils {

	public static int getScreenSizeClass(Context context) {
		// The mask keeps only the size bits and drops the long, layout direction and round bits of
		// screenLayout; 0 means the size is undefined.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static int getScreenSize(Context context) { return getScreenSizeClass(context); }
	public static int getScreenSizeCategory(Context context) { return getScreenSizeClass(context); }
	public static int getScreenSizeLevel(Context context) { return getScreenSizeClass(context); }
	public static int getScreenSizeKey(Context context) { return getScreenSizeClass(context); }
	public static int getScreenLayoutSize(Context context) { return getScreenSizeClass(context); }
	public static int getSizeClass(Context context) { return getScreenSizeClass(context); }
	public static int getDeviceSizeClass(Context context) { return getScreenSizeClass(context); }
	public static int getLayoutSizeClass(Context context) { return getScreenSizeClass(context); }
	public static int getIconSize(Context context) { return getScreenSizeClass(context); }
	public static int getDensityBucket(Context context) { return getScreenSizeClass(context); }
	public static int densityBucket(Context context) { return getScreenSizeClass(context); }

	/**
	 * This follows the current orientation, so width and height swap when the device rotates.
	 */
	public static int getScreenWidthDp(Context context) {
		return context.getResources().getConfiguration().screenWidthDp;
	}

	public static int getScreenHeightDp(Context context) {
		return context.getResources().getConfiguration().screenHeightDp;
	}

	/**
	 * Unlike width and height, the smallest width stays the same across rotation.
	 */
	public static int getSmallestWidthDp(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp;
	}

	public static int screenWidthDp(Context context) { return getScreenWidthDp(context); }
	public static int smallestWidthDp(Context context) { return getSmallestWidthDp(context); }
	public static int getScreenWidth(Context context) { return getScreenWidthDp(context); }
	public static int getScreenHeight(Context context) { return getScreenHeightDp(context); }
	public static int getScreenSizeDp(Context context) { return getScreenWidthDp(context); }
	public static int getScreenDp(Context context) { return getScreenHeightDp(context); }

	/** The shorter side in dp. */
	public static int getDisplaySize(Context context) {
		// For example, a 411x731 dp portrait screen gives 411, and so does the same screen in
		// landscape at 731x411.
		return Math.min(getScreenWidthDp(context), getScreenHeightDp(context));
	}

	public static int getDisplayWidth(Context context) {
		// Pixel width from the resources' display metrics, which also follows the current
		// orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The memory classes below come from this service and are heap limits in megabytes.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A multi-line text report with one labelled line each for device, Android release,
		// pixels, dp and memory.
		return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
				+ "\nDisplay: " + dm.widthPixels + "x" + dm.heightPixels + " px, " + dm.densityDpi + " dpi"
				+ "\nScreen: " + getScreenWidthDp(context) + "x" + getScreenHeightDp(context) + " dp, size class " + getScreenSizeClass(context)
				+ "\nMemory class: " + am.getMemoryClass() + " MB, large " + am.getLargeMemoryClass() + " MB";
	}

	public static boolean canHandleIntent(Context context, Intent intent) {
		// With flags 0 only matching activities are counted; an empty list means no app can take
		// the intent.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// A thrown NameNotFoundException is the only sign of absence; any return means the
			// package is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** A camera is present and no device policy disables it. */
	public static boolean hasCameraAccess(Context context) {
		// FEATURE_CAMERA_ANY counts front, back and external cameras.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) return false;
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// A null admin asks whether any active admin disables the camera; a missing policy service
		// counts as not disabled.
		return dpm == null || !dpm.getCameraDisabled(null);
	}

	/** The external storage the camera output goes to is mounted. */
	public static boolean checkStorage(Context context) {
		// A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it gives false here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The user may not set the wallpaper. */
	public static boolean hasRestriction() {
		// Uses the app-wide context from AppInfo, not a parameter; when there is no user manager,
		// the result is no restriction.
		UserManager um = (UserManager) AppInfo.getContext().getSystemService(Context.USER_SERVICE);
		return um != null && um.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
	}

	/**
	 * While a task runs the screen stays on and the orientation is locked, so the activity is not
	 * recreated under it; false releases both.
	 */
	public static void setKeepScreenOn(Activity activity, boolean on) {
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Locking keeps the current orientation, so a rotation during the task does not
			// recreate the activity.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// UNSPECIFIED lets the system choose again; an orientation the activity requested
			// before the lock is not restored.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public static void setBusy(Activity activity, boolean on) { setKeepScreenOn(activity, on); }
	public static void setLocked(Activity activity, boolean on) { setKeepScreenOn(activity, on); }
	public static void setOrientationLocked(Activity activity, boolean on) { setKeepScreenOn(activity, on); }
	public static void grantAccess(Activity activity, boolean on) { setKeepScreenOn(activity, on); }
	public static void notifyFinished(Activity activity, boolean on) { setKeepScreenOn(activity, on); }

	/** brightness 0-100; a negative value keeps the system brightness. */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// For example, 150 is capped to 100 and gives 1.0f, 40 gives 0.4f, 0 gives 0.0f, and -1
		// gives BRIGHTNESS_OVERRIDE_NONE.
		lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(brightness, 100) / 100.0f;
		// Edits to the attributes object only take effect once it is set back on the window.
		activity.getWindow().setAttributes(lp);
	}
}
