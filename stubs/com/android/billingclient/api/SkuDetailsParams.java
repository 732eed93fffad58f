// Stand-in for the Play Billing library's SkuDetailsParams (see BillingClient in this folder).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
	final List<String> skus;
	final String type;

	SkuDetailsParams(final List<String> skuList, final String skuType)
	{
		skus = skuList;
		type = skuType;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private List<String> skus;
		private String type;

		public Builder setSkusList(final List<String> skuList)
		{
			skus = skuList;
			return this;
		}

		public Builder setType(final String skuType)
		{
			type = skuType;
			return this;
		}

		/**
		 * Builds even with the list or type unset, where the library's build throws
		 * IllegalArgumentException.
		 */
		public SkuDetailsParams build()
		{
			return new SkuDetailsParams(skus, type);
		}
	}
}
