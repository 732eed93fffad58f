// Stand-in, under its obfuscated name, for the Fabric SDK's Kit<Result> (io.fabric.sdk.android),
// which no registry serves; only com/crashlytics/android/a_2.java uses it. A() is the kit's
// identifier, C() its version, c() its background work.
package f.a.a.a;

public abstract class m<Result> {
    public String A() {
        return getClass().getName();
    }

    public String C() {
        return "";
    }

    protected Result c() {
        return null;
    }
}
