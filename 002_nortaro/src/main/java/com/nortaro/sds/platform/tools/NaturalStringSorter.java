/*
 * Compares strings so that runs of digits order by numeric value instead of character by
 * character, skipping whitespace and optionally folding case. compare walks both strings in step.
 * Whenever both current characters are digits, it passes the rest of each string to compare_left
 * or compare_right. If that returns 0, it falls back to comparing one character at a time. The
 * comparator field exposes the case-insensitive form for sorting.
 */
package com.nortaro.sds.platform.tools;

import java.util.Comparator;

/**
 * Utility class for performing a "natural" sort of alphanumeric strings.
 */
public class NaturalStringSorter {
    
    /**
     * Delegates with ignoreCase true, so "abc" and "ABC" compare as 0.
     */
    public static final Comparator<String> CASE_INSENSITIVE_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String s1, String s2) {
            return NaturalStringSorter.compare(s1, s2, true);
        }
    };

    /**
     * An index outside the string counts as a non-digit, which lets the digit loops run past
     * either end without a bounds check.
     */
    private static boolean isDigit(String s, int i) {
        return (i >= 0 && i < s.length() && Character.isDigit(s.charAt(i)));
    }

    private static int compare_right(String a, String b) {
        int bias = 0;
        int i = 0;
        int lenA = a.length();
        int lenB = b.length();
        // A shorter digit run loses outright; for runs of equal length, the first differing digit,
        // kept in bias, decides. Example "2" vs "10": bias becomes 1 at index 0, then "2" runs out
        // at index 1 and -1 is returned, so 2 sorts before 10.
        for ( ;isDigit(a, i) || isDigit(b, i); ++i) {
            if (!isDigit(a, i)) return -1;
            if (!isDigit(b, i)) return 1;
            char ac = a.charAt(i);
            char bc = b.charAt(i);
            if (ac < bc) {
                if (bias == 0) bias = -1;
            } else if (ac > bc) {
                if (bias == 0) bias = 1;
            } else if (i >= lenA && i >= lenB) {
                return bias;
            }
        }
        return bias;
    }

    /**
     * Used when either run starts with '0'. Here the first differing digit decides, and a shorter
     * run loses only where it ends, so "05" sorts before "1".
     */
    private static int compare_left(String a, String b) {
        for (int i = 0; isDigit(a, i) || isDigit(b, i); ++i) {
            if (!isDigit(a, i)) return -1;
            if (!isDigit(b, i)) return 1;
            char ac = a.charAt(i);
            char bc = b.charAt(i);
            if (ac < bc) {
                return -1;
            } else if (ac > bc) {
                return 1;
            }
        }
        return 0;
    }

    public static int compare(String a, String b, boolean ignoreCase) {
        int result;
        int ai = 0;
        int bi = 0;
        int lenA = a.length();
        int lenB = b.length();
        // Empty strings sort before any non-empty string.
        if (0 == lenA) {
            return lenB == 0 ? 0 : -1;
        }
        if (0 == lenB) return 1;

        while (true) {
            char ca = a.charAt(ai);
            char cb = b.charAt(bi);
            while (Character.isSpaceChar(ca)) {
                // Past the end the character becomes 0, which sorts below any real character.
                ca = ++ai < lenA ? a.charAt(ai) : 0;
            }
            while (Character.isSpaceChar(cb)) {
                cb = ++bi < lenB ? b.charAt(bi) : 0;
            }
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                boolean fractional = (ca == '0' || cb == '0');
                if (fractional) {
                    if ((result = compare_left(a.substring(ai), b.substring(bi))) != 0) {
                        return result;
                    }
                } else {
                    if ((result = compare_right(a.substring(ai), b.substring(bi))) != 0) {
                        return result;
                    }
                }
            }
            if (ignoreCase) {
                ca = Character.toUpperCase(ca);
                cb = Character.toUpperCase(cb);
            }
            if (ca < cb) {
                return -1;
            } else if (ca > cb) {
                return 1;
            }
            // Equal characters, including the first digit of equal digit runs, advance both
            // indexes by one; the string that ends first sorts first.
            ++ai;
            ++bi;
            if (ai >= lenA && bi >= lenB) {
                return 0;
            }
            if (ai >= lenA)
                return -1;
            if (bi >= lenB)
                return 1;
        }
    }
}
