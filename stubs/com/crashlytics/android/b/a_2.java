// Stand-in, under its obfuscated name, for the Crashlytics kit's Beta kit, which no registry
// serves; only com/crashlytics/android/a_2.java creates it. It does no work.
package com.crashlytics.android.b;

import f.a.a.a.m;

public class a_2 extends m<Void> {
}
