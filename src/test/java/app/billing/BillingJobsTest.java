package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import app.Start;
import app.ads.AdContainerView;
import app.ads.AdPrefs;
import app.ads.InterstitialAd;
import app.activity.MenuHelper;
import app.activity.SettingsActivity;
import app.application.ConsentManager;
import app.application.ConsentState;
import app.billing.play.BillingDelegate;
import app.language.LocaleManager;
import app.security.SignatureCheck;

/** Consent, billing and ads (A2, A3, BL1, BL2, BL4, AD1, AD2, SEC1), from the launcher, through the stand-ins in stubs/.
 * BL3 is LicenseCacheTest. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

	@Before
	public void clearLicences() {
		LicenseCache.clearCache();
	}

	@After
	public void reset() {
		BillingClient.setPurchaseForTest(null);
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void a2_consentAskedOnceInEeaAndStored() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			BillingActivity main = (BillingActivity) Start.launch();
			Button yes = null;
			// The consent dialog opens once the app's "billing" loader has run (1.5 s, on a worker thread).
			for (int i = 0; i < 100 && yes == null; i++) {
				Thread.sleep(50);
				idle();
				yes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, LocaleManager.getString2(main, 713));
			}
			yes.performClick();
			assertEquals(2, main.getSharedPreferences("consent", 0).getInt("status", 0));
			assertFalse(new ConsentManager(main).isConsentRequired());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void a3_consentChangedLaterInSettings() {
		BillingActivity main = (BillingActivity) Start.launch();
		ConsentState.save(main, 2);
		MenuHelper.onMenuItemSelected(main, 100);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View label = find(settings.getWindow().getDecorView(), TextView.class, LocaleManager.getString2(main, 706));
		ViewGroup row = (ViewGroup) label.getParent().getParent();
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(dialog, Button.class, LocaleManager.getString2(main, 714)).performClick();
		find(dialog, Button.class, LocaleManager.getString2(main, 62)).performClick();
		assertEquals(1, main.getSharedPreferences("consent", 0).getInt("status", 0));
	}

	@Test
	public void bl1_purchaseFlowEndsUnpaidAndAdsStay() {
		BillingActivity main = (BillingActivity) Start.launch();
		main.requestLicense("no.advertisement");
		idle();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(LicenseCache.hasLicense(main, "no.advertisement"));
		assertTrue(AdPrefs.adsEnabled(main));
	}

	@Test
	public void bl2_reportedPurchaseMustPassVerification() throws Exception {
		BillingClient.setPurchaseForTest(new Purchase("{\"productId\":\"no.advertisement\",\"purchaseToken\":\"t\",\"orderId\":\"o\"}", "c2ln"));
		BillingActivity main = (BillingActivity) Start.launch();
		main.requestLicense("no.advertisement");
		idle();
		assertFalse(LicenseCache.hasLicense(main, "no.advertisement"));
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bl4_storeAvailableOnlyWithPlayStore() {
		BillingActivity main = (BillingActivity) Start.launch();
		assertFalse(main.reapplyLayout());
		assertFalse(new BillingDelegate(main).isStoreAvailable(main));
	}

	@Test
	public void ad1_licenceRemovesBanner() {
		BillingActivity main = (BillingActivity) Start.launch();
		AdContainerView banner = find(main.getWindow().getDecorView(), AdContainerView.class, null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		LicenseCache.updateLicense(main, "no.advertisement", "o|1|t");
		banner.resume();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void ad2_exitInterstitialShowsNothingWithLicence() {
		BillingActivity main = (BillingActivity) Start.launch();
		LicenseCache.updateLicense(main, "no.advertisement", "o|1|t");
		assertFalse(new InterstitialAd(main, true).show(main, null));
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sec1_thisBuildIsNotSignedByOwner() {
		assertFalse(SignatureCheck.isSignedByOwner(RuntimeEnvironment.getApplication()));
	}
}
