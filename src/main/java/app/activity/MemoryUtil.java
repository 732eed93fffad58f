/*
 * Estimates a memory budget in bytes from the device's large memory class, scaled down by a
 * maximum resolution ratio setting, and the spare part of it left after subtracting what
 * FilterPanel estimates is in use.
 */
package app.activity;

import android.app.Activity;
import android.app.ActivityManager;
import app.info.Logger;

public class MemoryUtil {
    public static long getCacheBudget(Activity activity) {
        int largeMemoryClass = getLargeMemoryClass2(activity);
        if (largeMemoryClass <= 0) {
            largeMemoryClass = 64; // default to 64MB if unknown
        }
        long budget;
        long memMb = largeMemoryClass;
        // Tiered reserve in MB: 64 gives 64 - (16 + 16/6) = 64 - 18 = 46; 20 gives 9; anything
        // over 256, e.g. 512, gives 512 - 36 = 476.
        if (memMb <= 16) {
            budget = 6;
        } else if (memMb <= 24) {
            budget = memMb - 11;
        } else if (memMb <= 48) {
            budget = memMb - (12 + (memMb - 24) / 6);
        } else if (memMb <= 128) {
            budget = memMb - (16 + (memMb - 48) / 6);
        } else if (memMb <= 256) {
            budget = memMb - (30 + (memMb - 128) / 20);
        } else {
            budget = memMb - 36;
        }
        // MB to bytes, computed in long so large classes do not overflow.
        budget *= 1024 * 1024;
        int maxRatioPct = AppSettings.getMaxResolutionRatio();
        // A ratio of 100 or more leaves the budget unchanged; 50 halves it.
        if (maxRatioPct < 100) {
            budget = budget * maxRatioPct / 100;
        }
        return budget;
    }

    /**
     * @return estimated spare capacity for cache
     */
    public static long getAvailableBudget(final Activity activity) {
        long budgetBytes = getCacheBudget(activity);
        long usedBytes = FilterPanel.estimateMemory(activity);
        // Clamped at zero when the estimated use exceeds the budget.
        return Math.max(budgetBytes - usedBytes, 0);
    }

    public static int getLargeMemoryClass2(Activity activity) {
        ActivityManager am = (ActivityManager)
                activity.getSystemService(Activity.ACTIVITY_SERVICE);
        int largeMemoryClass = am.getLargeMemoryClass();
        Logger.log(MemoryUtil.class, "getMemoryClass: largeMemoryClass=" + largeMemoryClass);
        return largeMemoryClass;
    }
}
