// Stand-in, under its obfuscated name, for the Crashlytics kit's Answers kit, which no registry
// serves; only com/crashlytics/android/a_2.java creates it. It does no work.
package com.crashlytics.android.a;

import f.a.a.a.m;

public class b_2 extends m<Void> {
}
