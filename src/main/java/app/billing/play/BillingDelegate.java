/*
 * Connects BillingActivity to the Play Billing client. The constructor builds the client with this
 * object as purchase listener and connects, refreshing owned purchases once setup succeeds. Work
 * is packed into PendingTask objects; runWhenReady runs them at once when connected, or hands them
 * to a new connection whose SetupListener runs them or calls onFailure. Purchase results arrive in
 * onPurchasesUpdated, and verified ones are written to LicenseCache. detach nulls billingClient,
 * which each entry point checks.
 */
package app.billing.play;

import android.content.Context;

import app.billing.ActivityDelegate;
import app.billing.BillingActivity;
import app.billing.CipherHelper;
import app.billing.LicenseCache;
import app.info.Logger;
import app.language.LocaleManager;
import app.security.FileUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class BillingDelegate extends ActivityDelegate implements PurchasesUpdatedListener
{
	/**
	 * Set by SetupListener on success and cleared on disconnection; while it is false,
	 * runWhenReady connects first.
	 */
	boolean setupFinished;
	/**
	 * Stays -1 until a setup completes; onResume2 refreshes purchases only once it equals OK.
	 */
	int setupResponseCode = -1;

	static abstract class PendingTask
	{
		public abstract void execute();

		/**
		 * Receives the setup response code when the connection started for this task fails.
		 */
		public void onFailure(int responseCode)
		{
		}
	}

	BillingClient billingClient;

	// placeholder key
	private static final byte[] cipherKey = new byte[20];

	public BillingDelegate(final BillingActivity activity)
	{
		super(activity);

		// If building throws, billingClient stays null, and later requests only log or show an
		// error.
		try
		{
			BillingClient.Builder builder = BillingClient.newBuilder(activity);
			builder.enablePendingPurchases();
			builder.setListener(this);
			billingClient = builder.build();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			billingClient = null;
		}
		if (billingClient != null)
		{
			startServiceConnection(new RefreshPurchasesTask(this));
		}
		else
		{
			Logger.info(this, "initializing BillingClient failed");
		}
	}

	/**
	 * Decrypts the embedded public key with cipherKey and a fixed passphrase, and returns an empty
	 * string instead if decryption throws.
	 */
	static String getPublicKey()
	{
		try
		{
			String publicKey = CipherHelper.decrypt(cipherKey, "PASSPHRASE_PLACEHOLDER",
					"zUR7u0oqbQiPEi60/MxHLXnUwwr5Ly9XZUB+Pyg+LS0YQ0Pbc/JauVptj9CRLA8SMWuDVg2AgfF546T6gwGLR1IC8ttaukRrxvWQjoPu73KCFrHkKzatf0EoGPGML6C2kvspRmnsNw9vc8UG2a20s+nU/LuLdqA/1Z/8bhtxGxxKirMrONr8bbWyolP/pabrhw5BcFI8ZnocQmw7ZIWlp0bucdGjMJ9Q+wbsigeXGRqVq7OZNfbtogv9bxULDnAcleVBV6jMwlv3AcP18eztKU8FWmQNDc+cb1Y1CNIzGokDql3uPeiheayv10ZRiEXImJvLFAJq0/vZnJjEVhmY8wObnCWwmRNIactMpoLsdBpB0o1ohXhCF11dPnZCZ9PWPq2aIHG4h57jC/6YTT3C2Gek6eN0W9pXnP2Ak5VoOxJ7s69H8ADKbXQYQTHc6kr+Op0tnljRA/Be2qcy0UpfmagFqFOdVSAZzmFu/m9LT2xit7Repi1k07okErdhcr+GXoCpde710/i7gtU4eKDlB7ujigMFwEVVox0FXm1fOSc=");
			return publicKey;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	final void queryPurchases2()
	{
		runWhenReady(new QueryPurchasesTask(this));
	}

	@Override
	public void onResume2()
	{
		super.onResume2();

		if (billingClient != null && setupResponseCode == BillingResponseCode.OK)
		{
			queryPurchases2();
		}
		else
		{
			Logger.info(this, "onResume(): billing service not connected");
		}
	}

	/**
	 * Failure handler for the query and launch tasks: BILLING_UNAVAILABLE shows error resource
	 * 720, and any other code shows a toast from billingErrorMessage.
	 */
	final void showSetupError2(final int responseCode)
	{
		if (billingClient == null)
		{
			Logger.info(this, "showSetupError(): mBillingClient == null");
		}
		// conversion of error messages
		else if (responseCode == BillingResponseCode.BILLING_UNAVAILABLE)
		{
			showError(720);
		}
		else
		{
			String errorMessage = billingErrorMessage(responseCode);
			showToast(errorMessage);
		}
	}

	/**
	 * The connection is ended before the base clears the activity, and billingClient is nulled
	 * even if endConnection throws.
	 */
	@Override
	public void detach()
	{
		if (billingClient != null)
		{
			try
			{
				Logger.info(this, "Closing connection");
				billingClient.endConnection();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			billingClient = null;
		}

		super.detach();
	}

	@Override
	public boolean isStoreAvailable(final Context context)
	{
		if (FileUtils.isPackageInstalled(context, "com.android.vending") == true)
		{
			return true;

		}
		else
		{
			return false;

		}
	}

	/**
	 * With no client, the task is neither run nor failed.
	 */
	public void startServiceConnection(final PendingTask task)
	{
		if (billingClient == null)
		{
			Logger.info(this, "startServiceConnection: mBillingClient == null");
			return;
		}
		billingClient.startConnection(new SetupListener(this, task));
	}

	/**
	 * Each split entry sits at the index equal to its code. Example: 3 gives "3:Billing
	 * Unavailable", 9 gives "9:Unknown" and -1 gives "-1:Unknown"; 7 with an attached activity
	 * puts localized resource 721 after "7:".
	 */
	String billingErrorMessage(final int errorCode)
	{
		final String errorString =
				"0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned";
		final String[] errors = errorString.split("/");

		if (errorCode < 0 || errorCode >= errors.length)
		{
			return String.valueOf(errorCode) + ":Unknown";
		}
		else if (errorCode == 7 && getActivity2() != null)
		{
			return String.valueOf(errorCode) + ":" + LocaleManager.getString2(getActivity2(), 721);
		}
		else
		{
			return errors[errorCode];
		}
	}

	/**
	 * Verifies that the purchase was signed correctly for this developer's public key.
	 */
	boolean verifyPurchase(final String publicKey, final String signedData, final String signature)
	{
		// Any exception from BitmapLayer.verify is logged and counts as a failed check.
		try
		{
			return BitmapLayer.verify(publicKey, signedData, signature);
		}
		catch (Exception e)
		{
			String text = String.valueOf(e);
			Logger.error(BillingDelegate.class, "Got an exception trying to validate a purchase: " + text);
			return false;
		}
	}

	void acknowledgePurchase2(final Purchase purchase)
	{
		// Already acknowledged purchases are skipped. One still unacknowledged is sent again by
		// each later query or update that reports it as verified.
		if (!purchase.isAcknowledged())
		{
			Logger.info(this, "acknowledgePurchase(): sku=" + purchase.getSku());
			
			AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
			builder.setPurchaseToken(purchase.getPurchaseToken());
			AcknowledgePurchaseParams acknowledgeParams = builder.build();
			billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgeListener(this, purchase));
		}
	}

	/**
	 * When not connected, the task runs or fails later from the SetupListener callback instead of
	 * during this call.
	 */
	private void runWhenReady(final PendingTask task)
	{
		if (setupFinished)
		{
			task.execute();
		}
		else
		{
			startServiceConnection(task);
		}
	}

	void launchBillingFlow2(final SkuDetails skuDetails)
	{
		Logger.info(this, "launchBillingFlow(): skuDetails.sku=" + skuDetails.getSku());
		if (billingClient == null)
		{
			Logger.info(this, "launchBillingFlow(): mBillingClient == null");
			return;
		}
		runWhenReady(new LaunchFlowTask(this, skuDetails));
	}

	/**
	 * Value stored per SKU in LicenseCache; for example, order "123", time 456 and token "tok"
	 * give "123|456|tok".
	 */
	String purchaseIdentity(final Purchase purchase)
	{
		String identity = purchase.getOrderId() + "|" + purchase.getPurchaseTime() + "|" + purchase.getPurchaseToken();
		return identity;
	}

	/**
	 * Starts the purchase chain: QuerySkuTask fetches the SKU's details, SkuDetailsListener
	 * launches the flow, and the outcome comes back in onPurchasesUpdated. Without a client, error
	 * resource 720 is shown at once.
	 */
	@Override
	public void requestLicense(final String sku)
	{
		Logger.info(this, "requestBillingLicense(): sku=" + sku);

		if (billingClient == null)
		{
			Logger.info(this, "requestBillingLicense(): mBillingClient == null");
			showError(720);
			return;
		}
		runWhenReady(new QuerySkuTask(this, sku));
	}

	// listener for updates to the user's purchases
	@Override
	public void onPurchasesUpdated(final BillingResult result, final List<Purchase> purchases)
	{
		int responseCode = result.getResponseCode();

		// After detach nothing is recorded or shown, because LicenseCache needs the activity as
		// context.
		if (billingClient == null)
		{
			Logger.info(this, "onPurchasesUpdated(): mBillingClient == null");
			return;
		}

		if (getActivity2() == null)
		{
			Logger.info(this, "onPurchasesUpdated(): getActivity() == null");
			return;
		}

		if (responseCode == BillingResponseCode.OK)
		{
			if (purchases == null)
			{
				Logger.info(this, "purchases is null");
				return;
			}
			Logger.info(this, "purchases.size(): " + purchases.size());

			String publicKey = getPublicKey();
			for (Purchase purchase : purchases)
			{
				// Only verified PURCHASED items grant a license; pending ones are only logged, and
				// this callback never removes a license.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
				{
					// a package has been purchased (PurchaseState.PURCHASED)
					if (verifyPurchase(publicKey, purchase.getOriginalJson(), purchase.getSignature()))
					{
						Logger.info(this, "Sku is owned: " + purchase.getSku() + ",isAcknowledged=" + purchase.isAcknowledged());

						acknowledgePurchase2(purchase);

						// grant entitlement to the user.
						String identity = purchaseIdentity(purchase);
						LicenseCache.updateLicense(getActivity2(), purchase.getSku(), identity);
					}
					else
					{
						String text = String.valueOf(purchase);
						Logger.info(BillingDelegate.class, "Got a purchase: " + text + "; but signature is bad. Skipping...");
						showToast(billingErrorMessage(responseCode));
					}
				}
				else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
				{
					// User has not yet received the purchase
					final String sku = purchase.getSku();
					Logger.info(this, "Sku is pending: " + sku);
				}
			}
			return;
		}
		else if (responseCode == BillingResponseCode.USER_CANCELED)
		{
			Logger.info(this, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
		}
		else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED)
		{
			Logger.info(this, "onPurchasesUpdated() - ITEM_ALREADY_OWNED - request queryPurchases()");
			// An already owned item triggers a full purchase query so its license gets recorded,
			// and no toast is shown.
			queryPurchases2();
			return;
		}
		else
		{
			//some other error type.
			Logger.warning(this, "onPurchasesUpdated() got unknown responseCode: " + responseCode);
		}

		// Reached for USER_CANCELED and unknown codes; for example, 1 shows "1:User Canceled".
		showToast(billingErrorMessage(responseCode));
	}

}
