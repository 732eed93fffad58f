// Stand-in for the Play Billing library's SkuDetailsResponseListener (see BillingClient in this folder).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener
{
	void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
