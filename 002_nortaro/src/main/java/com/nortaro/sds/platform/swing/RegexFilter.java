/*
 * A text filter that accepts input only when the whole of it matches a compiled regular
 * expression, with a tooltip describing what is expected. The class also holds shared pattern
 * strings and ready-made instances, and factory methods that build text fields through the
 * inherited makeTextField. Bounded adds a check that the parsed value falls in an inclusive
 * numeric range.
 */
package com.nortaro.sds.platform.swing;

import java.util.regex.Pattern;

import javax.swing.JTextField;

/**
 * A {@link CharSequenceFilter} that accepts text matching a regular expression.
 */
public class RegexFilter extends CharSequenceFilter {
    public static final String REGEX_ALL = "^.*$";
    /**
     * Accepts "", "+", "-" and "-12", so partly typed input passes while the user is typing.
     */
    public static final String REGEX_INTEGER = "^[\\+\\-]?\\d*";

    // Note, this one is not strict: it also accepts partial input such as "." or "e"
    public static final String REGEX_REAL = "^[\\+\\-]?\\d*\\.?[Ee]?[\\+\\-]?\\d*$";
    public static final String REGEX_POSITIVE_FLOAT = "^\\+?\\d*\\.?[Ee]?[\\+\\-]?\\d*$";
    public static final String REGEX_WINDOWS_FILENAME = "[^. ][^/\\\\:*?\"<>|]{0,99}";
    public static final String REGEX_EMAIL_ADDRESS = "[\\w!#$%&'*+-/=?^`{|}~.]{1,64}@[\\w.-]{1,255}";

    public static final RegexFilter INTEGER = new RegexFilter(REGEX_INTEGER, "Please enter an integer");
    public static final RegexFilter REAL = new RegexFilter(REGEX_REAL, "Please enter a number");

    private Pattern mPattern;

    public RegexFilter(String regex, String tooltip) {
        mPattern = Pattern.compile(regex);
        this.tooltip = tooltip;
    }

    /**
     * @see CharSequenceFilter#accept(CharSequence)
     */
    @Override
    public boolean accept(CharSequence t) {
        // matches() requires the entire sequence to match, so the pattern behaves as anchored even
        // without ^ or $.
        return mPattern.matcher(t).matches();
    }

    public static JTextField makeBoundedTextField(int columns, int min, int max) {
        // Integer bounds go with the integer pattern and produce a tooltip like "between 0 and
        // 9999"; the double overload prints "0.0".
        RegexFilter rf = new Bounded(REGEX_INTEGER, min, max);
        return rf.makeTextField(columns);
    }

    public static JTextField makeBoundedTextField(int columns, double min, double max) {
        RegexFilter rf = new Bounded(REGEX_REAL, min, max);
        return rf.makeTextField(columns);
    }


    public static JTextField makeIntTextField(int columns) {
        return INTEGER.makeTextField(columns);
    }

    public static JTextField makeRealTextField(int columns) {
        return REAL.makeTextField(columns);
    }

    /**
     * A RegexFilter that additionally requires the value to lie between min and max, inclusively.
     */
    public static class Bounded extends RegexFilter {
        protected double min;
        protected double max;

        public Bounded(String regex, int min, int max) {
            super(regex, "Please enter a number between " + min + " and " + max);
            this.min = min;
            this.max = max;
        }

        public Bounded(String regex, double min, double max) {
            super(regex, "Please enter a number between " + min + " and " + max);
            this.min = min;
            this.max = max;
        }

        /**
         * @see com.nortaro.sds.platform.swing.RegexFilter#accept(CharSequence)
         */
        @Override
        public boolean accept(CharSequence t) {
            boolean ok = super.accept(t);
            if (ok == true) {
                String s = t.toString();
                double parsedValue; // an empty string or a - is valid, but treated as 0
                // "-" and "" count as 0, so with bounds 0 to 9999 a lone "-" is accepted but "-5"
                // is rejected; "+" is not special-cased and fails in parseDouble.
                if (s.length() == 0 || "-".equals(s)) {
                    parsedValue = 0;
                } else {
                    try {
                        // Partial real input allowed by the pattern, such as "." or "1e", throws
                        // here and is rejected.
                        parsedValue = Double.parseDouble(t.toString());
                    } catch (NumberFormatException nfe) {
                        return false;
                    }
                }
                // Both ends are inclusive; with bounds 0 to 9999, "9999" passes and "10000" fails.
                ok = ((min <= parsedValue) && (parsedValue <= max));
            }
            return ok;
        }
    }
}
