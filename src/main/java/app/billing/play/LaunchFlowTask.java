/*
 * Deferred task that opens the purchase flow for one SkuDetails once the client is connected; a
 * setup failure is reported through showSetupError2.
 */
package app.billing.play;

import app.info.Logger;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

class LaunchFlowTask extends BillingDelegate.PendingTask
{
	final BillingDelegate billing;
	final SkuDetails flow;

	LaunchFlowTask(final BillingDelegate billingDelegate, final SkuDetails h1)
	{
		billing = billingDelegate;
		flow = h1;
	}

	@Override
	public void execute()
	{
		if (billing.billingClient == null)
		{
			Logger.info(billing, "launchBillingFlow(): request: mBillingClient == null");
			return;
		}

		// The activity hosts the flow, so a detached delegate skips the launch.
		if (billing.getActivity2() == null)
		{
			Logger.info(billing, "launchBillingFlow(): getActivity() == null");
			return;
		}

		Logger.info(BillingDelegate.class, "Launching in-app purchase flow");
		// Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
		BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
		builder.setSkuDetails(flow);
		BillingFlowParams billingParams = builder.build();
		int responseCode = billing.billingClient.launchBillingFlow(billing.getActivity2(), billingParams)
				.getResponseCode();
		// Only the immediate launch result is checked, and it is just logged; the purchase outcome
		// arrives later in onPurchasesUpdated.
		if (responseCode != BillingResponseCode.OK)
		{
			Logger.info(billing, "launchBillingFlow(): responseCode=" + responseCode);
		}
	}

	@Override
	public void onFailure(final int responseCode)
	{
		billing.showSetupError2(responseCode);
	}
}
