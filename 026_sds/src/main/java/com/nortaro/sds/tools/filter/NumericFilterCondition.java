/*
 * Compares two values numerically under the current operator, taking each argument as a Number or
 * parsing its string as a Float, with unparsable text becoming NaN; init registers the five
 * offered operators.
 */
package com.nortaro.sds.tools.filter;

/**
    Basic numeric filter condition.
 */
public class NumericFilterCondition extends FilterCondition {
    public static final String ERROR_MSG = "Arguments are not instance of Number";

    // Constructors
    public NumericFilterCondition() {
    }

    public NumericFilterCondition(Object newCondition) {
        super(newCondition);
    }

    public boolean acceptValues(Object arg1, Object arg2) {
        Number n1;
        Number n2;

        try {
            // A null argument fails in toString with a NullPointerException, which is not caught
            // here.
            n1 = arg1 instanceof Number ? ((Number) arg1) : new Float(arg1.toString());
        } catch (NumberFormatException nfe) {
            // NaN makes every comparison false, "=" included, so "abc" = "abc" is rejected.
            n1 = NAN;
        }

        try {
            n2 = arg2 instanceof Number ? ((Number) arg2) : new Float(arg2.toString());
        } catch (NumberFormatException nfe) {
            n2 = NAN;
        }

        float f1 = n1.floatValue();
        float f2 = n2.floatValue();

        final Object oprtr = getFilterConditionOperator();

        if (oprtr.equals("=")) {
            return f1 == f2;
        } else if (oprtr.equals(">")) {
            return f1 > f2;
        } else if (oprtr.equals(">=")) {
            return f1 >= f2;
        } else if (oprtr.equals("<")) {
            return f1 < f2;
        } else if (oprtr.equals("<=")) {
            return f1 <= f2;
        } else {
            // Any operator other than the five registered ones rejects the values.
            return false;
        }
    }

    // -- Protected attributes and methods
    static final Float NAN = new Float(Float.NaN);
    private Object[] mOperators;

    protected void init() {
        // Order in which the operators are registered as defaults.
        mOperators = new String[5];
        mOperators[0] = "=";
        mOperators[1] = ">=";
        mOperators[2] = ">";
        mOperators[3] = "<=";
        mOperators[4] = "<";
        setDefaultOperatorValues(mOperators);
    }
}
