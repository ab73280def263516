/*
 * Null-safe equality checks. The string variants treat null, empty and whitespace-only strings as
 * equal to one another.
 */
package com.nortaro.sds.platform.util;

public class ObjectUtilities {
    private ObjectUtilities() {
    }

    public static boolean areEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    public static boolean areStringsEqual(String first, String second) {
        // Trimming only detects blanks: " " equals null, but "a " and "a" still differ.
        if (first == null || first.trim().length() == 0) {
            return second == null || second.trim().length() == 0;
        }
        return first.equals(second);
    }

    public static boolean areStringsEqualIgnoringCase(String first, String second) {
        if (first == null || first.trim().length() == 0) {
            return second == null || second.trim().length() == 0;
        }
        return first.equalsIgnoreCase( second );
    }
}
