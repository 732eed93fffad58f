package core.text;

/**
 * String order for sorting names; null comes first.
 */
public class StringCompare {
    public static int compare(String a, String b) {
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
    }
}
