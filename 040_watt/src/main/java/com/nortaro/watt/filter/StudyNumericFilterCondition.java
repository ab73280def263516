/*
 * Numeric filter condition whose init replaces the operator list with CONDITION_GE, CONDITION_GT,
 * CONDITION_LE and CONDITION_LT, in that order; the value goes unchanged to
 * NumericFilterCondition.
 */
package com.nortaro.watt.filter;

import com.nortaro.sds.platform.filterable.dialog.FilterCondition;
import com.nortaro.sds.platform.filterable.dialog.NumericFilterCondition;

public class StudyNumericFilterCondition extends NumericFilterCondition
{
	public StudyNumericFilterCondition(Object value)
	{
		super(value);
	}

	@Override
	protected void init()
	{
		setDefaultOperatorValues(new Object[]
		{ FilterCondition.CONDITION_GE, FilterCondition.CONDITION_GT, FilterCondition.CONDITION_LE,
				FilterCondition.CONDITION_LT });
	}
}
