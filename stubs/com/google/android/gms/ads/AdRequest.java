// Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads up to 19.x), which no
// registry serves. It keeps nothing, and nothing sends it anywhere.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static final class Builder {
		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
