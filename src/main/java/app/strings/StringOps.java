/*
 * Null-tolerant equality and prefix checks.
 */
package app.strings;

/** String helpers in the shape of Kotlin's equals(other, ignoreCase) and startsWith$default. */
public final class StringOps {

    private StringOps() {
    }

    public static boolean textEquals(String a, String b, boolean ignoreCase) {
        // Two nulls are equal, and a null against a non-null is not; a non-null a with a null b is
        // unequal, since equals(null) is false.
        if (a == null) {
            return b == null;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /** startsWith with Kotlin's default-argument mask: bit 2 set means ignoreCase takes its default, false. */
    public static boolean startsWithDefault(String s, String prefix, boolean ignoreCase, int mask, Object marker) {
        // With mask 2 a passed ignoreCase of true is overridden, so the match is exact; marker is
        // unused.
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        // The prefix is matched at offset 0, and a prefix longer than s gives false instead of an
        // exception.
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
