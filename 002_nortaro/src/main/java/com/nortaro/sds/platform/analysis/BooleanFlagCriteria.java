/*
 * Flag criterion satisfied by a Boolean equal to the stored value. A null never satisfies it, any
 * other type throws, and toXML writes true or false.
 */
package com.nortaro.sds.platform.analysis;

public class BooleanFlagCriteria extends FlagCriteria {
	
	private boolean mValue;
	
	public BooleanFlagCriteria(boolean value) {
		mValue = value;
	}



	public boolean isSatisfied(Object value) {
		if (value == null) return false;
		if (value instanceof Boolean) {
			return mValue == ((Boolean)value).booleanValue();
		}
		throw new IllegalArgumentException(value + " is not a Boolean: " + value.getClass().getName());
	}

	public boolean isValue() {
		return mValue;
	}
	

	public void setValue(boolean value) {
		mValue = value;
	}



	@Override
	public String toXML() {
		return Boolean.toString(mValue);
	}

}
