package com.nortaro.sds.platform.filterable.dialog;

/**
 * TriState Filter Condition is for a 3 state boolean data type.
 * There is no "NOT" or "XOR" operation
 *
 */
public class TriStateFilterCondition extends FilterCondition {
	
	public TriStateFilterCondition(Object operator){
		super(operator);
	}


	/**
	 * A null source or value never matches, not even under CONDITION_NOT_EQUALS. An operator other
	 * than the two below also returns false.
	 */
	public boolean acceptValues(Object src, Object value){
		
		if(src == null || value == null){
			return false;
		}
		
		Object operator = getFilterConditionOperator();
		
		if(operator.equals(CONDITION_EQUALS)){
			return src.equals(value);
		}else if(operator.equals(CONDITION_NOT_EQUALS)){
			return !src.equals(value);
		}
		
		return false;
	}
	
	protected void init(){
		setDefaultOperatorValues(FilterCondition.CONDITION_EQUALS,FilterCondition.CONDITION_NOT_EQUALS);
	}
	
}
