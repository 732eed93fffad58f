/*
 * Reads the owned in-app purchases and makes LicenseCache match them. Each PURCHASED item whose
 * signature verifies is acknowledged if needed and mapped from its SKU to its purchase identity,
 * and that map replaces the stored license set. When the stored set changes, the activity's
 * requestStoragePermissions is called.
 */
package app.billing.play;

import app.billing.LicenseCache;
import app.info.Logger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;

class QueryPurchasesTask extends BillingDelegate.PendingTask
{
	final BillingDelegate billing;

	QueryPurchasesTask(final BillingDelegate billingDelegate)
	{
		billing = billingDelegate;
	}

	@Override
	public void execute()
	{
		Logger.info(BillingDelegate.class, "queryPurchases(): start");

		if (billing.billingClient == null)
		{
			Logger.info(billing, "queryPurchases(): mBillingClient == null");
			return;
		}

		if (billing.getActivity2() == null)
		{
			Logger.info(billing, "queryPurchases(): getActivity() == null");
			return;
		}

		try
		{
			long t1 = System.currentTimeMillis();
			// queryPurchases returns its result directly rather than through a listener, so the
			// rest of the method runs within this call.
			Purchase.PurchasesResult result = billing.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
			long t2 = System.currentTimeMillis();
			long t_elapse = t2 - t1;
			Logger.info(BillingDelegate.class, "queryPurchases(): elapsed time: " + t_elapse + "ms");

			if (result.getResponseCode() == BillingResponseCode.OK)
			{
				List<Purchase> purchases = result.getPurchasesList();
				int cnt = purchases.size();
				Logger.info(BillingDelegate.class, "purchases.size(): " + cnt);

				String publicKey = BillingDelegate.getPublicKey();
				// Pending, unverified and other purchases are left out of licenseMap, so
				// storeLicenses drops any license stored earlier for them.
				HashMap<String, String> licenseMap = new HashMap<String, String>();
				for (Purchase purchase : purchases)
				{
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
					{
						// a package has been purchased (PurchaseState.PURCHASED)
						if (billing.verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature()))
						{
							String sku = purchase.getSku();
							boolean isAcknowledged = purchase.isAcknowledged();
							Logger.info(BillingDelegate.class, "Sku is owned: " + sku + ",isAcknowledged=" + isAcknowledged);

							billing.acknowledgePurchase2(purchase);

							// grant entitlement to the user.
							String identity = billing.purchaseIdentity(purchase);
							licenseMap.put(purchase.getSku(), identity);
						}
						else
						{
							String text = String.valueOf(purchase);
							Logger.info(BillingDelegate.class, "Got a purchase: " + text
									+ "; but signature is bad. Skipping...");
						}
					}
					else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
					{
						// User has not yet received the purchase
						String sku = purchase.getSku();
						Logger.info(BillingDelegate.class, "Sku is pending: " + sku);
					}
				}

				// storeLicenses returns true only when the preferences file changed, so an
				// unchanged set does not notify the activity.
				if (LicenseCache.storeLicenses(billing.getActivity2(), licenseMap))
				{
					billing.getActivity2().requestStoragePermissions();
				}
			}
			else
			{
				int responseCode = result.getResponseCode();
				Logger.warning(BillingDelegate.class, "queryPurchases() got an error response code: " + responseCode);
			}
		}
		catch (Throwable e)
		{
			// Any throwable from the query, verification or storage is printed and is not passed
			// to the caller.
			e.printStackTrace();
		}
	}
}
