// Stand-in for the Play Billing library's BillingClient (com.android.billingclient:billing 2.x/3.x),
// which no registry serves. It talks to no store: it connects, knows the one SKU "no.advertisement",
// reports no purchases and ends every purchase flow unpaid (user cancelled). Only a test's own call,
// setPurchaseForTest, makes it report a purchase. Callbacks arrive later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient
{
	public interface BillingResponseCode
	{
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType
	{
		String INAPP = "inapp";
	}

	public static class Builder
	{
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases()
		{
			return this;
		}

		public Builder setListener(final PurchasesUpdatedListener purchasesListener)
		{
			listener = purchasesListener;
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(listener);
		}
	}

	private static final String KNOWN_SKU = "no.advertisement";

	private static Purchase testPurchase;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PurchasesUpdatedListener listener;

	BillingClient(final PurchasesUpdatedListener purchasesListener)
	{
		listener = purchasesListener;
	}

	/**
	 * For tests only: from now on the store reports this purchase as owned and as the outcome of
	 * its purchase flow. null returns to reporting none.
	 */
	public static void setPurchaseForTest(final Purchase purchase)
	{
		testPurchase = purchase;
	}

	public static Builder newBuilder(final Context context)
	{
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener stateListener)
	{
		handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	/**
	 * Purchase flows still pending are dropped.
	 */
	public void endConnection()
	{
		listener = null;
	}

	public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener)
	{
		final List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : params.skus)
		{
			if (KNOWN_SKU.equals(sku) && SkuType.INAPP.equals(params.type))
				details.add(new SkuDetails(sku));
		}
		handler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
	}

	/**
	 * The flow starts and ends unpaid, unless a test has set a purchase of this SKU.
	 */
	public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params)
	{
		final Purchase purchase = testPurchase;
		final boolean paid = purchase != null && purchase.getSku().equals(params.skuDetails.getSku());
		handler.post(() -> {
			if (listener == null)
				return;
			if (paid)
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
			else
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	public Purchase.PurchasesResult queryPurchases(final String skuType)
	{
		Purchase purchase = testPurchase;
		List<Purchase> purchases = new ArrayList<Purchase>();
		if (purchase != null && SkuType.INAPP.equals(skuType))
			purchases.add(purchase);
		return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
	}

	public void acknowledgePurchase(final AcknowledgePurchaseParams params,
			final AcknowledgePurchaseResponseListener ackListener)
	{
		Purchase purchase = testPurchase;
		final int code = (purchase != null && purchase.getPurchaseToken().equals(params.purchaseToken))
				? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
		handler.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(code)));
	}
}
