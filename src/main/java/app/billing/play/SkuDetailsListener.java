/*
 * Handles the SKU details reply for a QuerySkuTask. On OK it launches the purchase flow for the
 * first entry whose SKU equals the requested one; otherwise it shows the mapped error as a toast.
 */
package app.billing.play;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener
{
	final QuerySkuTask owner;

	SkuDetailsListener(final QuerySkuTask querySkuTask)
	{
		owner = querySkuTask;
	}

	@Override
	public void onSkuDetailsResponse(final BillingResult result, final List<SkuDetails> skuDetailsList)
	{
		int responseCode = result.getResponseCode();
		if (responseCode == BillingResponseCode.OK && skuDetailsList != null)
		{
			for (SkuDetails skuDetails : skuDetailsList)
			{
				// If no entry matches, nothing is launched and no message is shown.
				if (owner.sku.equals(skuDetails.getSku()))
				{
					owner.billing.launchBillingFlow2(skuDetails);
					break;
				}
			}
		}
		else
		{
			String errorMessage = owner.billing.billingErrorMessage(responseCode);
			owner.billing.showToast(errorMessage);
		}
	}
}
