/*
 * Tests a string cell against a filter value using the condition's chosen operator; init registers
 * the five operator labels that acceptValues compares against, so renaming a label means changing
 * both places.
 */
package com.nortaro.sds.tools.filter;

/**
 * Filter condition for String datatype.
 *
 */
public class StringFilterCondition extends FilterCondition
{
	public static final String CONDITION_EQUALS_IGNORECASE = "equals ignore case";

	private Object[] mOperators;

	public StringFilterCondition()
	{
		super();
	}
	
	public StringFilterCondition(Object aValue)
	{
		super(aValue);
	}

	public boolean acceptValues(Object src, Object value)
	{
		// An unrecognised operator falls through to false and rejects the value; src must be
		// non-null, and a String for all but "=".
		String operator = (String)getFilterConditionOperator();

		if (operator.equals("=")) {
			return src.equals(value);
		} else if (operator.equals("begins with")) {
			return ((String)src).startsWith((String)value);
		} else if (operator.equals("ends with")) {
			return ((String)src).endsWith((String)value);
		} else if (operator.equals("contains")) {
			// Matching is case-sensitive; only the ignore-case operator folds case.
			return (((String)src).indexOf((String)value) != -1);
		} else if (operator.equals(CONDITION_EQUALS_IGNORECASE)) {
			return ((String)src).equalsIgnoreCase((String)value);
		}
		return false;
	}

	protected void init()
	{
		mOperators = new String[5];
		mOperators[0] = "=";
		mOperators[1] = "begins with";
		mOperators[2] = "ends with";
		mOperators[3] = "contains";
		mOperators[4] = CONDITION_EQUALS_IGNORECASE;

		setDefaultOperatorValues(mOperators);
	}
}
