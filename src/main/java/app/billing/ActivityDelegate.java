/*
 * Base for store-specific billing helpers attached to a BillingActivity. It holds the activity
 * until detach clears it, and the UI helpers check for that cleared reference and only log once it
 * is gone. Subclasses supply the license request and the store check. The lifecycle and result
 * hooks are empty defaults that BillingActivity forwards to.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;

import app.activity.BaseActivity;
import app.info.Logger;
import app.language.LocaleManager;

import lib.ui.widget.ToastUtils;

public abstract class ActivityDelegate
{
	private BillingActivity mActivity;

	public ActivityDelegate(final BillingActivity activity)
	{
		super();
		mActivity = activity;
	}

	public final BillingActivity getActivity2()
	{
		return mActivity;
	}

	/**
	 * Called from BillingActivity.onDestroy; after this, showError and showToast only log.
	 */
	public void detach()
	{
		mActivity = null;
	}

	protected final void showError(final int resId)
	{
		BaseActivity activity = mActivity;
		if (activity != null)
			activity.showError(LocaleManager.getString2(activity, resId), null, null);
		else
			Logger.error(this, "showError: mActivity == null: " + resId);
	}

	public final void showToast(final String message)
	{
		BillingActivity activity = mActivity;
		if (activity != null)
			ToastUtils.showShort(activity, message);
		else
			Logger.error(this, "showToast: mActivity == null: " + message);
	}

	public abstract void requestLicense(final String productSku);

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onResume2()
	{
	}

	public void onPause()
	{
	}

	public abstract boolean isStoreAvailable(Context context);

}
