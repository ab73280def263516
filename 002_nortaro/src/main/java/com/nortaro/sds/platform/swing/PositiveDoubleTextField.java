package com.nortaro.sds.platform.swing;

import javax.swing.text.NumberFormatter;

/**
 * A PositiveDoubleTextField is a DoubleTextField which only allows values of zero or more.
 */
public class PositiveDoubleTextField extends DoubleTextField {

    /**
     * Constructs a <code>PositiveDoubleTextField</code> with the given initial value.
     *
     * @param initialValue the initial value
     */
    public PositiveDoubleTextField(double initialValue) {
        super(initialValue);
    }

    /**
     * Constructs a <code>PositiveDoubleTextField</code>.
     */
    public PositiveDoubleTextField() {
        super();
    }

    /**
     * Constructs a <code>PositiveDoubleTextField</code> with the given initial value and
     * maximum number of fraction digits.
     *
     * @param initialValue the initial value
     * @param maximumFractionDigits the maximum number of fraction digits
     */
    public PositiveDoubleTextField(double initialValue, int maximumFractionDigits) {
        super(initialValue, maximumFractionDigits);
    }

    /**
     * Constructs a <code>PositiveDoubleTextField</code> with the given maximum number of fraction digits.
     *
     * @param maximumFractionDigits the maximum number of fraction digits
     */
    public PositiveDoubleTextField(int maximumFractionDigits) {
        super(maximumFractionDigits);
    }

    /**
     * Creates the formatter of the superclass with a minimum value of zero.
     *
     * @return the number formatter
     */
    @Override
    protected NumberFormatter createFormatter(Integer maximumFractionDigitsP) {
        // Keeps the base formatter's fraction-digit handling and only adds the lower bound.
        NumberFormatter formatter = super.createFormatter(maximumFractionDigitsP);
        // The minimum is inclusive: 0.0 is accepted, and negative values are rejected by the
        // formatter when an edit is committed.
        formatter.setMinimum(0.0);

        return formatter;
    }
}
