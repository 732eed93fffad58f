/*
 * Keeps owned product licenses in a static map and in the "license" SharedPreferences file, both
 * keyed "License." plus the SKU. The map is filled lazily from preferences; lastLoadTime zero
 * means it is not loaded, and the map and lastLoadTime are only touched under the map's lock.
 * Stored values are encrypted with CipherHelper using cipherKey and a passphrase built from the
 * device fingerprint, and they are decrypted when read. storeLicenses replaces the whole set,
 * while updateLicense changes one SKU.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.info.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LicenseCache
{

	// placeholder key
	private static final byte[] cipherKey = new byte[20];

	private static final HashMap<String, String> licenseCache = new HashMap<String, String>();
	/**
	 * Zero makes hasLicense and updateLicense reload from preferences and makes storeLicenses skip
	 * its in-memory equality check.
	 */
	private static long lastLoadTime = 0;

	public static void clearCache()
	{
		Logger.info(LicenseCache.class, "SLC cache: clear");
		synchronized (licenseCache)
		{
			licenseCache.clear();
			lastLoadTime = 0;
		}
	}

	private static void logCrypt(final Context context, final boolean encrypt, final String fingerprint,
			final String payload)
	{
	}

	/**
	 * Returns null when CipherHelper throws, so an unreadable entry counts as absent or outdated.
	 */
	private static String decrypt(final Context context, final String payload)
	{
		String fingerprint = deviceFingerprint(context);
		logCrypt(context, false, fingerprint, payload);
		try
		{
			return CipherHelper.decrypt(cipherKey, fingerprint, payload);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String encrypt(final Context context, final String payload)
	{
		String fingerprint = deviceFingerprint(context);
		logCrypt(context, true, fingerprint, payload);
		try
		{
			return CipherHelper.encrypt(cipherKey, fingerprint, payload);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true only if the preferences file changed; an in-memory change alone returns false.
	 * SKUs with null values are dropped. Example: products {"pro": "x"} with stored "License.pro"
	 * and "License.old" removes "License.old" and rewrites "License.pro" unless it already
	 * decrypts to "x".
	 */
	public static boolean storeLicenses(final Context context, final HashMap<String, String> products)
	{
		HashMap<String, String> cache = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : products.entrySet())
		{
			String key = "License." + entry.getKey();
			String value = entry.getValue();
			if (value != null)
				cache.put(key, value);
		}

		synchronized (licenseCache)
		{
			// While nothing has been loaded, the map cannot stand for the stored data, so the
			// preferences are always compared.
			if (lastLoadTime > 0)
			{
				if (licenseCache.equals(cache))
				{
					Logger.info(LicenseCache.class, "SLC: store: cache not changed");
					return false;
				}
				Logger.info(LicenseCache.class, "SLC: store: cache changed");
			}
			licenseCache.clear();
			licenseCache.putAll(cache);
			lastLoadTime = System.currentTimeMillis();
		}

		Logger.info(LicenseCache.class, "SLC: store: start save prefs");
		ArrayList<String> remove = new ArrayList<String>();
		ArrayList<androidx.core.util.Pair> update = new ArrayList<androidx.core.util.Pair>();
		SharedPreferences preferences = context.getSharedPreferences("license", 0);

		Set<String> keys = preferences.getAll().keySet();
		for (String key : keys)
		{
			// Only "License." keys are pruned; other entries in the file stay.
			if (key.startsWith("License.") && !cache.containsKey(key))
				remove.add(key);
		}

		Set<Map.Entry<String, String>> entries = cache.entrySet();
		for (Map.Entry<String, String> entry : entries)
		{
			String key = entry.getKey();
			String value = entry.getValue();
			String old = decrypt(context, preferences.getString(key, null));
			// Whenever the decrypted old value differs, including a null from decrypt, the value
			// is encrypted again and queued for writing.
			if (!value.equals(old))
			{
				value = encrypt(context, value);
				update.add(androidx.core.util.Pair.create(key, value));
			}
		}

		if (remove.size() > 0 || update.size() > 0)
		{
			Logger.info(LicenseCache.class, "SLC: store: prefs changed");
			SharedPreferences.Editor editor = preferences.edit();
			for (String old : remove)
				editor.remove(old);
			for (androidx.core.util.Pair entry : update)
				editor.putString((String) entry.first, (String) entry.second);
			editor.apply();
			return true;
		}
		else
		{
			Logger.info(LicenseCache.class, "SLC: store: prefs not changed");
			return false;
		}
	}

	/**
	 * Runs with the lock held by both callers. Entries that fail to decrypt are skipped, and the
	 * map is marked loaded even when it ends up empty.
	 */
	private static void loadCache(final Context context, final SharedPreferences preferences)
	{
		HashMap<String, String> cache = new HashMap<String, String>();
		Set<String> keys = preferences.getAll().keySet();
		for (String key : keys)
		{
			if (key.startsWith("License."))
			{
				String payload = preferences.getString(key, null);
				if (payload != null)
				{
					payload = decrypt(context, payload);
					if (payload != null)
						cache.put(key, payload);
				}
			}
		}
		licenseCache.clear();
		licenseCache.putAll(cache);
		lastLoadTime = System.currentTimeMillis();
	}

	/**
	 * Returns whether the stored value changed. Example: null purchaseInfo with nothing stored
	 * returns false, and a value equal to the decrypted stored one also returns false; anything
	 * else writes or removes the entry and returns true.
	 */
	public static boolean updateLicense(final Context context, final String productSku, final String purchaseInfo)
	{
		String key = "License." + productSku;
		SharedPreferences preferences = context.getSharedPreferences("license", 0);
		synchronized (licenseCache)
		{
			// Loading first makes the map hold every stored license, not only this one.
			if (lastLoadTime <= 0)
			{
				loadCache(context, preferences);
				Logger.info(LicenseCache.class, "SLC: update: load from prefs");
			}
			else
			{
				Logger.info(LicenseCache.class, "SLC: update: cache ok");
			}

			if (purchaseInfo != null)
				licenseCache.put(key, purchaseInfo);
			else
				licenseCache.remove(key);
		}

		SharedPreferences.Editor editor = preferences.edit();
		boolean modified = true;
		String old = decrypt(context, preferences.getString(key, null));
		if (purchaseInfo == null)
		{
			editor.remove(key);
			modified = (old != null);
		}
		else if (!purchaseInfo.equals(old))
		{
			editor.putString(key, encrypt(context, purchaseInfo));
			modified = true;
		}
		else
		{
			modified = false;
		}

		editor.apply();
		return modified;
	}

	/**
	 * True only for a non-empty cached identity; the first call after start or clearCache decrypts
	 * the whole file under the lock.
	 */
	public static boolean hasLicense(final Context context, final String productSku)
	{
		synchronized (licenseCache)
		{
			if (lastLoadTime <= 0)
			{
				SharedPreferences preferences = context.getSharedPreferences("license", 0);
				loadCache(context, preferences);
				Logger.info(LicenseCache.class, "SLC: check: load from prefs");
			}
			else
			{
				Logger.info(LicenseCache.class, "SLC: check: cache ok");
			}

			String value = licenseCache.get("License." + productSku);

			return (value != null && !value.isEmpty());
		}
	}

	/**
	 * Joins build properties with "|" and appends the Android ID. The result is the passphrase for
	 * CipherHelper, so a change in any of these values changes the passphrase used for entries
	 * already stored.
	 */
	private static String deviceFingerprint(final Context context)
	{
		String fields;
		// Above API level 21, the first SUPPORTED_ABIS entry, or "N/A" when there is none, takes
		// the place of CPU_ABI.
		if (android.os.Build.VERSION.SDK_INT > 21)
		{
			fields = android.os.Build.BOARD + "|" + android.os.Build.BRAND + "|"
					+ ((android.os.Build.SUPPORTED_ABIS.length > 0) ? android.os.Build.SUPPORTED_ABIS[0] : "N/A") + "|"
					+ android.os.Build.DEVICE + "|" + android.os.Build.DISPLAY + "|" + android.os.Build.HOST + "|"
					+ android.os.Build.ID + "|" + android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL + "|"
					+ android.os.Build.PRODUCT + "|" + android.os.Build.TAGS + "|" + android.os.Build.TYPE + "|"
					+ android.os.Build.USER + "|";
		}
		else
		{
			fields = android.os.Build.BOARD + "|" + android.os.Build.BRAND + "|" + android.os.Build.CPU_ABI + "|"
					+ android.os.Build.DEVICE + "|" + android.os.Build.DISPLAY + "|" + android.os.Build.HOST + "|"
					+ android.os.Build.ID + "|" + android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL + "|"
					+ android.os.Build.PRODUCT + "|" + android.os.Build.TAGS + "|" + android.os.Build.TYPE + "|"
					+ android.os.Build.USER + "|";
		}

		String returnValue = fields + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		return returnValue;
	}

}
