package app.billing.play;

import app.info.Logger;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * One instance is created per startConnection call. Its task runs exactly once, either on success
 * or through onFailure.
 */
class SetupListener implements BillingClientStateListener
{
	final BillingDelegate billing;
	final BillingDelegate.PendingTask task;

	SetupListener(final BillingDelegate billingDelegate, final BillingDelegate.PendingTask pendingTask)
	{
		billing = billingDelegate;
		task = pendingTask;
	}

	@Override
	public void onBillingSetupFinished(final BillingResult result)
	{
		int responseCode = result.getResponseCode();
		if (responseCode == BillingResponseCode.OK)
		{
			// The billing client is ready. You can query purchases here.
			billing.setupFinished = true;
			// setupFinished is set before the task runs, so a task that goes through runWhenReady
			// executes directly instead of reconnecting.
			Logger.info(billing, "In-app billing setup successful");
			if (task != null)
				task.execute();
		}
		else
		{
			Logger.info(billing, "In-app billing setup failed: " + responseCode);
			if (task != null)
				task.onFailure(responseCode);
		}
		// Recorded after the task runs. onResume2 checks this to decide whether to refresh.
		billing.setupResponseCode = responseCode;
	}

	@Override
	public void onBillingServiceDisconnected()
	{
		// Try to restart the connection on the next request to
		// Google Play by calling the startConnection() method.
		billing.setupFinished = false;
	}
}
