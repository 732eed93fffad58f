/*
 * Formats numbers for display through a NumberFormat for the app's current locale, with at most
 * two fraction digits. Byte sizes are scaled by powers of 1024 and pixel counts by one million.
 * formatCount renders a localized string through StringTemplate and fills its n placeholder.
 */
package app.filesave;

import android.content.Context;

import java.text.NumberFormat;

import app.language.LocaleManager;

public class ByteCountFormatter {
	private final Context context;
	private final NumberFormat format;

	public ByteCountFormatter(Context context) {
		this.context = context;
		format = NumberFormat.getInstance(LocaleManager.getCurrentLocale(context));
		format.setMaximumFractionDigits(2);
	}

	/**
	 * Example: 1536 falls between 1024 and 1<<20 and becomes 1.5, giving "1.5 KB" or "1.5 KiB".
	 * The flag only picks the unit label.
	 */
	public String formatBytes(long byteCount, boolean decordered) {
		if (byteCount < 1024) {
			return format.format(byteCount) + " B";
		} else if (byteCount < (1 << 20)) {
			return format.format(byteCount / 1024D) + (decordered ? " KB" : " KiB");
		} else if (byteCount < (1 << 30)) {
			return format.format(byteCount / (double) (1 << 20)) + (decordered ? " MB" : " MiB");
		} else {
			// Sizes of 1 GiB and above stay in GiB, so 5 TiB shows as 5120 GiB.
			return format.format(byteCount / (double) (1 << 30)) + (decordered ? " GB" : " GiB");
		}
	}

	public String formatMegapixels(long pixelCount) {
		return format.format(pixelCount / 1000000.0) + " MP";
	}

	public String formatNumber(long value) {
		return format.format(value);
	}

	public String formatCount(long n) {
		StringTemplate temp = new StringTemplate(LocaleManager.getFormattedString(context, 199, n));
		String number = format.format(n);
		temp.put("n", number);
		return temp.render();
	}

	public String formatPixelCount(int w, int h) {
		// One factor is widened before multiplying because 50000×50000 would overflow int.
		long n = w * (long) h;
		return format.format(n / 1000000.0D) + " MP";
	}
}
