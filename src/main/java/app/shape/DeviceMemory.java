/*
 * Reads the app's large memory class once through ActivityManager and caches it in a static field.
 * It maps that value to a maximum pixel count for processing. When the context is not an Activity,
 * or the system reports zero, 16 MB is used instead.
 */
package app.shape;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.info.Logger;

/**
 * デバイスのメモリ情報
 */
public class DeviceMemory {

    /** 最大メモリ量 (MB) */
    private static long memoryClassMb;

    public static boolean isLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * アプリが使用可能なメモリサイズをMBで取得する
     */
    public static long getMemoryClass(Context context) {
        // Only a positive value counts as cached. If the first call passes a non-Activity context,
        // 16 is stored and the system is not queried on later calls, even with an Activity.
        if (memoryClassMb <= 0) {
            if (context instanceof Activity) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                memoryClassMb = am.getLargeMemoryClass();

                Logger.log(DeviceMemory.class, "getMemoryClass: largeMemoryClass=" + memoryClassMb);
            }
            if (memoryClassMb <= 0) {
                memoryClassMb = 16;
            }
        }
        return memoryClassMb;
    }

    /**
     * 処理中に使用可能な最大ピクセル数を返す
     * @return  ピクセル数
     */
    public static long getMaxPixels(Context context) {
        long memoryClassMb = getMemoryClass(context);
        final int result;
        // Lower bounds are checked from the largest down. 192 MB gives 4 * 1024 * 1024 = 4,194,304
        // pixels, and anything under 128 MB gives 1,048,576.
        if (memoryClassMb >= 256)
            result = 1024 * 1024 * 6;
        else if (memoryClassMb >= 192)
            result = 1024 * 1024 * 4;
        else if (memoryClassMb >= 128)
            result = 1024 * 1024 * 2;
        else
            result = 1024 * 1024;
        Logger.log(DeviceMemory.class, "getMaxPixels: " + result);
        return result;
    }
}
