// Stand-in, under its obfuscated name, for the Crashlytics kit's CrashlyticsCore kit, which no
// registry serves; only com/crashlytics/android/a_2.java creates it. It does no work.
package com.crashlytics.android.c;

import f.a.a.a.m;

public class Y extends m<Void> {
}
