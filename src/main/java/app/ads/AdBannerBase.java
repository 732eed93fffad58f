/*
 * Abstract banner ad that keeps a context, a numeric ad type and an optional load listener,
 * leaving sizing, attaching and loading to subclasses. Changing the type through setAdType calls
 * refresh. destroy runs the onDestroy hook and then releases the context.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AdBannerBase {

	private Context context;
	private int adType;


	private BannerListener listener;

	public AdBannerBase(Context context, int adType) {
		this.context = context;
		this.adType = adType;
	}

	public final int getAdType() {
		return adType;
	}

	protected final Context getContext() {
		return context;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/**
	 * After this, getContext returns null, so any subclass work that needs a context must happen
	 * inside onDestroy.
	 */
	public void destroy() {
		onDestroy();
		context = null;
	}

	/**
	 * Returns true only when the type really changed and refresh reports that the banner must be
	 * rebuilt; setting the current type again returns false without refreshing.
	 */
	public final boolean setAdType(int type) {
		if (type != adType) {
			adType = type;
			return refresh();
		}

		return false;
	}

	public abstract boolean refresh();

	public abstract int getHeight();

	public abstract void attachTo(ViewGroup container, boolean load);
	
	public abstract void loadAd(Context context);

	public void setListener(BannerListener l) {
		listener = l;
	}

	public BannerListener getListener() {
		return listener;
	}

	public interface BannerListener {
		void onAdLoaded();

		void onAdFailed();
	}
}
