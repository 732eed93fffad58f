/*
 * Deferred task that asks the client for the details of one in-app SKU and passes them to
 * SkuDetailsListener, which launches the purchase. A setup failure is shown through
 * showSetupError2.
 */
package app.billing.play;

import app.info.Logger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

class QuerySkuTask extends BillingDelegate.PendingTask
{
	final BillingDelegate billing;
	final String sku;

	QuerySkuTask(final BillingDelegate billingDelegate, final String s)
	{
		billing = billingDelegate;
		sku = s;
	}

	@Override
	public void execute()
	{
		if (billing.billingClient == null)
		{
			Logger.info(billing, "requestBillingLicense(): queryRequest: mBillingClient == null");
			return;
		}

		Logger.info(BillingDelegate.class, "querySkuDetailsAsync()");
		SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(sku);
		builder.setSkusList(skuList);
		builder.setType(BillingClient.SkuType.INAPP);
		// The reply arrives asynchronously, so this method returns before any purchase starts.
		billing.billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsListener(this));
	}

	@Override
	public void onFailure(final int responseCode)
	{
		billing.showSetupError2(responseCode);
	}

}
