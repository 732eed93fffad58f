// Stand-in for the Play Billing library's PurchasesUpdatedListener (see BillingClient in this folder).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener
{
	void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
