/*
 * Launches the app through Start.launch and checks consent, the purchase flow, licences, ads and
 * the signature check. settings() taps a drawer row and builds the activity it started; row()
 * finds the value button next to a settings label. wait2s() advances the main looper clock by two
 * seconds so tasks posted with a delay run. Before each test the static licence cache is emptied,
 * and after each test the purchase injected into BillingClient is cleared, so no test inherits
 * another's state.
 */
package app.billing;

import static app.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import app.Start;
import app.ads.AdContainerView;
import app.application.ConsentManager;
import app.application.ConsentState;
import app.language.LocaleManager;
import app.security.SignatureCheck;

/** Consent, billing and ads (A2, A3, BL1, BL2, BL4, AD1, AD2, SEC1), from the launcher, through the stand-ins in stubs/:
 * the store answers unpaid, and a purchase it reports must pass the app's signature check. BL3 is LicenseCacheTest. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

	@Before
	public void clearLicences() {
		// The cache is static; without this a licence cached by one test would show in the next.
		LicenseCache.clearCache();
	}

	@After
	public void reset() {
		// Only bl2 sets a purchase; clearing it keeps later launches unpaid.
		BillingClient.setPurchaseForTest(null);
	}

	private static void wait2s() {
		// Robolectric's main looper clock moves two seconds and runs every task that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// Opens Settings from the home screen's drawer.
	private static Activity settings(Activity main) throws Exception {
		drawerRow(main, 100);
		return follow(main);
	}

	// The value button of the settings row with this label.
	private static View row(Activity settings, int label) {
		TextView text = findAny(settings.getWindow().getDecorView(), TextView.class, LocaleManager.getString2(settings, label));
		// The value button sits in the second child of the label's grandparent, as its first
		// child.
		return ((ViewGroup) ((ViewGroup) text.getParent().getParent()).getChildAt(1)).getChildAt(0);
	}

	@Test
	public void a2_consentAskedOnceInEeaAndStored() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is JVM-wide, so it is restored in finally even when an assertion fails.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			BillingActivity main = (BillingActivity) Start.launch();
			Button yes = null;
			// The consent dialog opens once the app's "billing" loader has run (1.5 s, on a worker thread).
			for (int i = 0; i < 100 && yes == null; i++) {
				// Real sleep lets the worker thread run; wait2s then drains what it posted to the
				// main looper, for up to 100 rounds.
				Thread.sleep(50);
				wait2s();
				if (ShadowDialog.getLatestDialog() != null) yes = find(dialog(), Button.class, LocaleManager.getString2(main, 713));
			}
			click(yes);
			// Status 2 is stored under "status" in the "consent" preferences after the yes button.
			assertEquals(2, main.getSharedPreferences("consent", 0).getInt("status", 0));
			assertFalse(new ConsentManager(main).isConsentRequired());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void a3_consentChangedLaterInSettings() throws Exception {
		BillingActivity main = (BillingActivity) Start.launch();
		// Storing status 2 beforehand keeps the first-launch consent dialog from appearing.
		ConsentState.save(main, 2);
		click(row(settings(main), 706));
		wait2s();
		click(find(dialog(), Button.class, LocaleManager.getString2(main, 714)));
		click(find(dialog(), Button.class, LocaleManager.getString2(main, 62)));
		// The two choices made in Settings change the stored status from 2 to 1.
		assertEquals(1, main.getSharedPreferences("consent", 0).getInt("status", 0));
	}

	@Test
	public void bl1_purchaseFlowEndsUnpaidAndAdsStay() throws Exception {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// Installing a package under that name makes the purchase row appear; bl4 skips this and
		// expects the row hidden.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		Activity settings = settings(Start.launch());
		Button buy = (Button) row(settings, 719);
		assertEquals(LocaleManager.getString2(settings, 717), buy.getText().toString());
		click(buy);
		wait2s();
		// The toast carries the store's response code and message.
		assertEquals("1:User Canceled", ShadowToast.getTextOfLatestToast());
		assertFalse(LicenseCache.hasLicense(settings, "no.advertisement"));
		// The cancelled purchase leaves the button usable and the banner in place.
		assertTrue(buy.isEnabled());
		assertTrue(find(settings.getWindow().getDecorView(), AdView.class, null).isShown());
	}

	@Test
	public void bl2_ownedPurchaseSyncedOnlyWhenVerified() throws Exception {
		// The injected purchase is owned but has a signature the app does not accept, so no
		// licence is stored.
		BillingClient.setPurchaseForTest(new Purchase("{\"productId\":\"no.advertisement\",\"purchaseToken\":\"t\",\"orderId\":\"o\"}", "c2ln"));
		Activity main = Start.launch();
		assertFalse(LicenseCache.hasLicense(main, "no.advertisement"));
		assertTrue(find(main.getWindow().getDecorView(), AdView.class, null).isShown());
	}

	@Test
	public void bl4_noPurchaseSectionWithoutStore() throws Exception {
		assertFalse(row(settings(Start.launch()), 719).isShown());
	}

	@Test
	public void ad1_bannerShownOnScreens() throws Exception {
		Activity main = Start.launch();
		AdContainerView banner = find(main.getWindow().getDecorView(), AdContainerView.class, null);
		assertTrue(find(banner, AdView.class, null).isShown());
		// The banner container must take layout space, not only hold a visible ad view.
		assertTrue(banner.getHeight() > 0);
		assertTrue(find(settings(main).getWindow().getDecorView(), AdView.class, null).isShown());
	}

	@Test
	public void ad2_exitInterstitialNeverLoadsSoBackExits() {
		BillingActivity main = (BillingActivity) Start.launch();
		// the first start only records the time
		assertTrue(main.getSharedPreferences("ad", 0).getLong("InterstitialTime", 0) > 0);
		// With no interstitial loaded, back finishes the activity straight away.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sec1_thisBuildIsNotSignedByOwner() {
		// The build under test is not signed with the owner's key, so the check returns false.
		assertFalse(SignatureCheck.isSignedByOwner(RuntimeEnvironment.getApplication()));
	}
}
