// Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads up to 19.x), which no registry
// serves. Sizes in dp; the smart banner's height follows the screen height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(50);
	public static final AdSize FULL_BANNER = new AdSize(60);
	public static final AdSize SMART_BANNER = new AdSize(-2);

	// -2: as high as the screen height calls for
	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int height = heightDp;
		if (height == -2) {
			float screenDp = metrics.heightPixels / metrics.density;
			height = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		}
		return Math.round(height * metrics.density);
	}
}
