/*
 * Receives the reply to one acknowledgePurchase call and only logs the SKU, response code and
 * debug message. A failed acknowledgement is not retried here, but acknowledgePurchase2 sends it
 * again when a later query still reports it unacknowledged.
 */
package app.billing.play;

import app.info.Logger;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener
{
	final BillingDelegate billing;
	final Purchase purchase;

	AcknowledgeListener(final BillingDelegate billingDelegate, final Purchase e)
	{
		billing = billingDelegate;
		purchase = e;
	}

	@Override
	public void onAcknowledgePurchaseResponse(final BillingResult huaweiResult)
	{
		int responseCode = huaweiResult.getResponseCode();
		String debugMessage = huaweiResult.getDebugMessage();
		Logger.info(billing, "acknowledgePurchase(): sku=" + purchase.getSku() + ",responseCode=" + responseCode
				+ ",debugMessage=" + debugMessage);
	}
}
