/*
 * Loads font files as typefaces and keeps them in a 128-entry LRU cache, shared through a lazily
 * created instance. The remove, clear and loadTypeface methods are synchronized on the manager.
 */
package app.shape;

import android.graphics.Typeface;
import android.util.LruCache;

import app.info.Logger;

public class TypefaceManager {
	static TypefaceManager instance;
	private static final Typeface defaultTypeface = Typeface.DEFAULT;
	private final LruCache<String, Typeface> cache;

	protected TypefaceManager() {
		this.cache = new TypefaceCache(this, 128);
	}

	public static TypefaceManager getInstance() {
		if (instance == null) {
			instance = new TypefaceManager();
		}
		return instance;
	}

	public synchronized void remove(String file) {
		this.cache.remove(file);
	}

	public synchronized void clear() {
		// Drops every cached typeface and asks the VM to run garbage collection.
		this.cache.evictAll();
		System.gc();
	}

	public synchronized Typeface loadTypeface(String file) {
		Typeface typeface = this.cache.get(file);
		if (typeface != null) {
			// A cached default typeface marks a path that failed before, so null is returned again
			// without retrying.
			return (typeface == defaultTypeface) ? null : typeface;
		}

		try {
			String absoluteFile = FontEntry.resolvePath(file);
			// When resolvePath returns null the typeface stays null, and that is cached as a
			// failure below.
			if (absoluteFile != null) {
				typeface = Typeface.createFromFile(absoluteFile);
			}
		} catch (Throwable t) {
			Logger.error(this, "Typeface.createFromFile() error: path=" + file);
			t.printStackTrace();
			typeface = null;
		}

		// failed loads are cached as the default typeface so they are not retried
		this.cache.put(file, (typeface == null) ? defaultTypeface : typeface);

		return typeface;
	}
}
