// Stand-in for the Play Billing library's BillingResult (see BillingClient in this folder).
package com.android.billingclient.api;

public class BillingResult
{
	private final int responseCode;

	BillingResult(final int code)
	{
		responseCode = code;
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	public String getDebugMessage()
	{
		return "";
	}
}
