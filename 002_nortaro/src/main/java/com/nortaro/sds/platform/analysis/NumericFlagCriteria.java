/*
 * Tests a numeric value against a stored threshold with one of five comparison operators.
 * isSatisfied converts any Number to a double, and evaluate applies the operator, allowing a small
 * tolerance for equality. toXML writes the operator name and the threshold as text.
 */
package com.nortaro.sds.platform.analysis;

public class NumericFlagCriteria extends FlagCriteria {
    private double mValue;

    private Operator mOperator;
    /**
     * Half-width of the open tolerance band used only by EQUAL_TO; the other operators compare
     * exactly.
     */
    private static final double DELTA = 0.00000001;

    public NumericFlagCriteria(double value, Operator operator) {
        mValue = value;
        if (operator == null)
            throw new IllegalArgumentException("Parameter Operator cannot be nul.");
        mOperator = operator;
    }

    /**
     * Null input never satisfies; any Number subclass is widened to double, so Integer 5 and
     * Double 5.0 behave alike.
     */
    public boolean isSatisfied(Object inValue) {
        if (inValue == null) {
            return false;
        } else if (inValue instanceof Number) {
            double value = ((Number) inValue).doubleValue();

            return (evaluate(value));
        } else {
            // Non-numeric input is treated as a caller error rather than a false result.
            throw new IllegalArgumentException(inValue + " is not a Number: " + inValue.getClass().getName());
        }
    }

    private boolean evaluate(double inValue) {
        boolean result = false;

        switch (mOperator) {
            case EQUAL_TO:
                result = valueEquals(inValue);
                break;
            case LESS_THAN:
                result = (inValue < mValue);
                break;
            case GREATER_THAN:
                result = (inValue > mValue);
                break;
            case LESS_THAN_EQUAL_TO:
                result = (inValue <= mValue);
                break;
            case GREATER_THAN_EQUAL_TO:
                result = (inValue >= mValue);
                break;
            default:
                throw new IllegalStateException("Invalid operator: " + mOperator);
        }

        return (result);
    }

    public Operator getOperator() {
        return mOperator;
    }

    public void setOperator(Operator operator) {
        mOperator = operator;
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    private boolean valueEquals(double inValue) {
        // With mValue 2.0, an input of 2.000000005 differs by 5e-9, which lies inside (-1e-8,
        // 1e-8), so it counts as equal; a difference of exactly 1e-8 does not.
        return ((inValue - mValue) > -DELTA) && ((inValue - mValue) < DELTA);
    }

    /**
     * For LESS_THAN and 30 this produces "LESS_THAN 30.0", using the enum name rather than the
     * symbol.
     */
    public String toXML() {
        return mOperator.name() + " " + mValue;
    }

    public enum Operator {
        EQUAL_TO, LESS_THAN, GREATER_THAN, LESS_THAN_EQUAL_TO, GREATER_THAN_EQUAL_TO;

        /**
         * Returns the operator as a symbol.
         *
         * @return a symbol for this operator
         */
        public String toString() {
            switch (this) {
                case EQUAL_TO:
                    return "=";
                case LESS_THAN:
                    return "<";
                case GREATER_THAN:
                    return ">";
                case LESS_THAN_EQUAL_TO:
                    return "<=";
                case GREATER_THAN_EQUAL_TO:
                    return ">=";
                default:
                    return null;
            }
        }

        /**
         * Calls Enum.toString, which gives the constant name such as LESS_THAN_EQUAL_TO, because
         * the override above replaces it with the symbol.
         */
        public String toWordString() {
            return super.toString();
        }
    }

}
