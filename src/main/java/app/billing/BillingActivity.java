/*
 * Activity that owns one ActivityDelegate, created by DelegateFactory in onCreate and detached and
 * dropped in onDestroy. In between it forwards purchase requests, activity results, resume and
 * pause to the delegate, and ignores each call while no delegate exists.
 */
package app.billing;

import android.content.Intent;
import android.os.Bundle;

import app.activity.BaseActivity;
import app.info.Logger;

public class BillingActivity extends BaseActivity
{

	private ActivityDelegate delegate;

	/**
	 * Returns false without a delegate, otherwise the delegate's store check for this activity.
	 */
	public final boolean reapplyLayout()
	{
		if (delegate == null)
			return false;
		return delegate.isStoreAvailable(this);
	}

	// called when the stored licenses have changed
	public void requestStoragePermissions()
	{
		Logger.info(this, "onBillingStateChange");
	}

	public final void requestLicense(final String productSku)
	{
		if (delegate != null)
			delegate.requestLicense(productSku);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (delegate != null)
			delegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		delegate = DelegateFactory.createDelegate(this);
	}

	@Override
	protected void onDestroy()
	{
		if (delegate != null)
		{
			delegate.detach();
			delegate = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// The delegate hears about pause before the base pauses and about resume after the base
		// resumes, so its work stays inside the resumed period.
		if (delegate != null)
			delegate.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (delegate != null)
			delegate.onResume2();
	}

}
