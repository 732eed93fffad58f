package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseCacheTest {

	// A licence is stored encrypted, read back from the preferences once the cache is dropped,
	// and removed by a purchase snapshot that no longer holds it.
	@Test
	public void bl3_storedLicenceIsEncryptedAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(LicenseCache.updateLicense(context, "no.advertisement", "order|1|token"));

		String stored = context.getSharedPreferences("license", 0).getString("License.no.advertisement", null);
		assertFalse(stored.contains("token"));
		LicenseCache.clearCache();
		assertTrue(LicenseCache.hasLicense(context, "no.advertisement"));
		assertFalse(LicenseCache.updateLicense(context, "no.advertisement", "order|1|token"));

		assertTrue(LicenseCache.storeLicenses(context, new HashMap<String, String>()));
		LicenseCache.clearCache();
		assertFalse(LicenseCache.hasLicense(context, "no.advertisement"));
		assertEquals(0, context.getSharedPreferences("license", 0).getAll().size());
	}
}
