// Stand-in for the Play Billing library's BillingFlowParams (see BillingClient in this folder).
package com.android.billingclient.api;

public class BillingFlowParams
{
	final SkuDetails skuDetails;

	BillingFlowParams(final SkuDetails details)
	{
		skuDetails = details;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private SkuDetails skuDetails;

		public Builder setSkuDetails(final SkuDetails details)
		{
			skuDetails = details;
			return this;
		}

		public BillingFlowParams build()
		{
			return new BillingFlowParams(skuDetails);
		}
	}
}
