/*
 * Caches typefaces by key for TypefaceManager, counting each entry as size 1 so the limit is a
 * number of typefaces.
 */
package app.shape;

import android.graphics.Typeface;
import android.util.LruCache;

class TypefaceCache extends LruCache<String, Typeface> {
	final TypefaceManager owner;

	TypefaceCache(TypefaceManager owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Typeface value) {
		return 1;
	}
}
