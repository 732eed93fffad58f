/*
 * Decides whether bitmap filtering should be treated as broken, from the manufacturer and SDK
 * level. The decision is cached in a static field after the first call that needs it.
 */
package app.filesave;

import android.os.Build;

import java.util.Locale;

import app.info.Logger;

public class DeviceQuirks {
	/**
	 * -1 means not yet computed, 0 means not broken and 1 means broken.
	 */
	private static int sBrokenFilterBitmap = -1;

	public static boolean isFilterBitmapBroken(boolean fallback) {
		// A true fallback returns at once and neither computes nor caches anything.
		if(fallback) {
			return true;
		}
		if(sBrokenFilterBitmap < 0) {
			sBrokenFilterBitmap = 0;
			// Locale.US keeps the uppercasing independent of the device locale, for example the
			// Turkish dotted i.
			String vendor = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.US);
			if("MOTOROLA".equals(vendor)) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
					sBrokenFilterBitmap = 1;
				}
			} else if("ZTE".equals(vendor) || "ASUS".equals(vendor) || "KYOCERA".equals(vendor) || "MICROMAX".equals(vendor) || "HP".equals(vendor) || "BLU".equals(vendor) || "BQ".equals(vendor)) {
				// These vendors match only Lollipop-level releases, below M, whereas Motorola also
				// includes M.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					sBrokenFilterBitmap = 1;
				}
			}
			Logger.debug(DeviceQuirks.class, "sBrokenFilterBitmap: " + sBrokenFilterBitmap);
		}
		return sBrokenFilterBitmap > 0;
	}
}
