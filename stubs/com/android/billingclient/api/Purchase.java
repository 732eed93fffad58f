// Stand-in for the Play Billing library's Purchase (see BillingClient in this folder). Its fields are
// read from the purchase JSON: orderId, purchaseTime, purchaseToken, productId, acknowledged and
// purchaseState (a PurchaseState value, PURCHASED when absent).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase
{
	public interface PurchaseState
	{
		int PURCHASED = 1;
		int PENDING = 2;
	}

	public static class PurchasesResult
	{
		private final int responseCode;
		private final List<Purchase> purchases;

		PurchasesResult(final int code, final List<Purchase> list)
		{
			responseCode = code;
			purchases = list;
		}

		public int getResponseCode()
		{
			return responseCode;
		}

		public List<Purchase> getPurchasesList()
		{
			return purchases;
		}
	}

	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(final String jsonPurchaseInfo, final String purchaseSignature) throws JSONException
	{
		originalJson = jsonPurchaseInfo;
		signature = purchaseSignature;
		json = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId()
	{
		return json.optString("orderId");
	}

	public long getPurchaseTime()
	{
		return json.optLong("purchaseTime");
	}

	public String getPurchaseToken()
	{
		return json.optString("purchaseToken");
	}

	public String getSku()
	{
		return json.optString("productId");
	}

	public int getPurchaseState()
	{
		return json.optInt("purchaseState", PurchaseState.PURCHASED);
	}

	public boolean isAcknowledged()
	{
		return json.optBoolean("acknowledged");
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return signature;
	}
}
