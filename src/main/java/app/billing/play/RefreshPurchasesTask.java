/*
 * Runs queryPurchases2 after the first connection, so the initial license refresh goes through
 * runWhenReady.
 */
package app.billing.play;

class RefreshPurchasesTask extends BillingDelegate.PendingTask
{
	final BillingDelegate billing;

	RefreshPurchasesTask(final BillingDelegate billingDelegate)
	{
		billing = billingDelegate;
	}

	@Override
	public void execute()
	{
		billing.queryPurchases2();
	}
}
