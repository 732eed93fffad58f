// Stand-in for the Google Mobile Ads SDK's AdMobAdapter, which no registry serves: only its class
// literal is used, as the key of the network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
