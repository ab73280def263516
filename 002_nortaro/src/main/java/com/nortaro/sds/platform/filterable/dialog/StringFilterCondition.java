/*
 * Tests a source value against a string held in the value argument, using the operator kept by
 * FilterCondition. Begins-with, ends-with and contains ignore case, and so does the looked-up
 * ignore-case operator, while plain equals stays exact.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class StringFilterCondition extends FilterCondition {

	/**
	 * The operator text comes from I18nHelper, so acceptValues matches it only by equality with
	 * the text returned by that lookup.
	 */
	public static final String CONDITION_EQUALS_IGNORECASE = I18nHelper.getMessage(StringFilterCondition.class,  "StringFilterCondition.EQUALS_IGNORE_CASE");

	public StringFilterCondition(){
		super();
	}
	
	public StringFilterCondition(Object obj){
		super(obj);
	}
	
	/**
	 * source is read through toString and value is cast to String, so a null source throws and a
	 * non-String value throws ClassCastException; an operator matching no branch returns false.
	 */
	public boolean acceptValues(Object source, Object value){
		
		String operator = (String) getFilterConditionOperator();
		
		String src = source.toString();
		
		String val = (String)value;
		
		if(operator.equals(CONDITION_EQUALS)){
			return  src.equals(val);
		}else if(operator.equals(CONDITION_BEGINS_WITH)){
			// Both sides are lower-cased first, so "Sample" begins with "sa", although
			// CONDITION_EQUALS would reject "sample" against "Sample".
			return src.toLowerCase().startsWith(val.toLowerCase());
		}else if(operator.equals(CONDITION_ENDS_WITH)){
			return src.toLowerCase().endsWith(val.toLowerCase());
		}else if(operator.equals(CONDITION_CONTAINS)){
			return src.toLowerCase().indexOf(val.toLowerCase())!=-1;
		}else if(operator.equals(CONDITION_EQUALS_IGNORECASE)){
			return src.equalsIgnoreCase(val);
		}
		
		return false;
		
	}

	protected void init(){
		setDefaultOperatorValues(
			CONDITION_EQUALS,
			CONDITION_BEGINS_WITH,
			CONDITION_ENDS_WITH,
			CONDITION_CONTAINS,
			CONDITION_EQUALS_IGNORECASE
		);

	}

}
