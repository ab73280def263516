package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class NumericFilterCondition extends FilterCondition
{
    public static final String ERROR_MSG = I18nHelper.getMessage(NumericFilterCondition.class, 
			"NumericFilterCondition.ERROR_MSG");

	static final Double NAN = new Double(Double.NaN);
	
	private double accuracy = 0;

	public NumericFilterCondition()
	{
		super();
	}

	public NumericFilterCondition(Object conditionOperator)
	{
		super(conditionOperator);
	}

	private Number getValidValue(Object value)
	{
		Number nValue;

		try
		{
			nValue = value instanceof Number ? (Number) value : new Double(value.toString());
		}
		catch (NumberFormatException nfe)
		{
			nValue = NAN;
		}
		return nValue;
	}

	/**
	 * Compares a source value against a filter condition value using the current operator.
	 * Equality checks allow a difference up to the accuracy.
	 *
	 * @param src The source object to compare against the filter condition value
	 * @param value The filter condition value
	 * @return true if the source value satisfies the condition
	 */
	@Override
	public boolean acceptValues(Object src, Object value)
	{
		// Numbers are used as they are and anything else is parsed from its toString(); text that
		// does not parse becomes NaN.
		Number nSrc = getValidValue(src);
		Number nValue = getValidValue(value);
		double fSrc = nSrc.doubleValue();
		double fValue = nValue.doubleValue();
		Object oprtr = getFilterConditionOperator();

		// Every comparison with NaN is false, so an unparseable source or filter value never
		// matches any operator.
		if (oprtr.equals(FilterCondition.CONDITION_EQUALS))
		{
			// Only equality and the "or equal" half of GE/LE use the tolerance; with accuracy
			// 0.001, 4.9995 against 5.0 passes EQUALS and GE but fails GT.
			return Math.abs(fSrc - fValue) <= accuracy;
		}
		else if (oprtr.equals(FilterCondition.CONDITION_GT))
		{
			return fSrc > fValue;
		}
		else if (oprtr.equals(FilterCondition.CONDITION_GE))
		{
			return (fSrc > fValue || Math.abs(fSrc - fValue) <= accuracy);
		}
		else if (oprtr.equals(FilterCondition.CONDITION_LT))
		{
			return fSrc < fValue;
		}
		else if (oprtr.equals(FilterCondition.CONDITION_LE))
		{
			return (fSrc < fValue || Math.abs(fSrc - fValue) <= accuracy);
		}
		// An operator not in the list set by init() rejects every value.
		return false;
	}

	/**
	 * Sets the default operator values.
	 */
	@Override
	protected void init()
	{
		setDefaultOperatorValues(new Object[] { 
				FilterCondition.CONDITION_EQUALS,
				FilterCondition.CONDITION_GE,
				FilterCondition.CONDITION_GT,
				FilterCondition.CONDITION_LE,
				FilterCondition.CONDITION_LT });
	}

	/**
	 * Answer the current accuracy.
	 * 
	 * @return the accuracy
	 */
	public double getAccuracy()
	{
		return accuracy;
	}

	/**
	 * Set the receivers accuracy.
	 * 
	 * @param accuracy the accuracy to set
	 */
	public void setAccuracy(double accuracy)
	{
		// Zero is allowed and means exact comparison, which is also the default.
		if (accuracy < 0) throw new IllegalArgumentException("Expecting a positive number for the accuracy");
		this.accuracy = accuracy;
	}
}
