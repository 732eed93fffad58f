// Stand-in for the Play Billing library's AcknowledgePurchaseParams (see BillingClient in this folder).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams
{
	final String purchaseToken;

	AcknowledgePurchaseParams(final String token)
	{
		purchaseToken = token;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private String purchaseToken;

		public Builder setPurchaseToken(final String token)
		{
			purchaseToken = token;
			return this;
		}

		public AcknowledgePurchaseParams build()
		{
			return new AcknowledgePurchaseParams(purchaseToken);
		}
	}
}
