// Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads up to 19.x), which no
// registry serves. It only holds the network extras; nothing sends it anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private final HashMap<Class<?>, Bundle> networkExtras;

	private AdRequest(HashMap<Class<?>, Bundle> extras) {
		networkExtras = extras;
	}

	public static final class Builder {
		private final HashMap<Class<?>, Bundle> extras = new HashMap<>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			extras.put(adapterClass, networkExtras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashMap<>(extras));
		}
	}
}
