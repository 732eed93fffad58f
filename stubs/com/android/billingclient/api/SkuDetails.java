// Stand-in for the Play Billing library's SkuDetails (see BillingClient in this folder).
package com.android.billingclient.api;

public class SkuDetails
{
	private final String sku;

	SkuDetails(final String productSku)
	{
		sku = productSku;
	}

	public String getSku()
	{
		return sku;
	}
}
