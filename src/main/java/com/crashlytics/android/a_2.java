/*
 * Groups three sub-components, made by default or passed in, into one component. Its own
 * identifier strings come from A and C, and its c step does no work.
 */
package com.crashlytics.android;

import com.crashlytics.android.c.Y;

import f.a.a.a.m;
import f.a.a.a.n;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class a_2 extends m<Void> implements n {
    public final Y i;
    public final com.crashlytics.android.a.b_2 g;
    public final com.crashlytics.android.b.a_2 h;

    public final Collection<? extends m> j;

    public a_2() {
        this(new com.crashlytics.android.a.b_2(), new com.crashlytics.android.b.a_2(), new Y());
    }

    @Override
    public Collection<? extends m> a() {
        return j;
    }

    a_2(com.crashlytics.android.a.b_2 g, com.crashlytics.android.b.a_2 h, Y i) {
        this.g = g;
        this.h = h;
        this.i = i;

        // Fixed at construction and wrapped read-only, so a() always returns the same three
        // instances in g, h, i order.
        this.j = Collections.unmodifiableCollection(Arrays.asList(new m[]{g, h, i}));
    }

    @Override
    public String A() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String C() {
        return "2.10.1.34";
    }

    /**
     * Does nothing and returns null; this class adds only its grouping and identifier strings.
     */
    @Override
    protected Void c() {
        return null;
    }
}
