// Stand-in for the Google Mobile Ads SDK's AdView (play-services-ads up to 19.x), which no registry
// serves. A plain empty view: it requests nothing from the network, so each load ends, later on the
// main thread, with ERROR_CODE_NO_FILL reported to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String unitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adListener != null) {
				adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	// as tall as its ad size, like the SDK's view
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(0, widthSpec), adSize != null ? adSize.getHeightInPixels(getContext()) : 0);
	}

	// nothing is shown, so there is nothing to refresh
	public void pause() {
	}

	public void resume() {
	}

	// a load still pending reports to no one
	public void destroy() {
		adListener = null;
	}
}
