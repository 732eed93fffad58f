/*
 * Always builds the BillingDelegate from app.billing.play for the given activity.
 */
package app.billing;

import app.billing.play.BillingDelegate;

public class DelegateFactory
{
	public static ActivityDelegate createDelegate(final BillingActivity activity) {
	 		return new BillingDelegate(activity);
	}
}
