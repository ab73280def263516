package com.nortaro.core.presentation.model;

import com.nortaro.core.appobj.ApplicationObject;
import com.nortaro.core.presentation.util.HashCode;

/**
 * Says which value objects a trigger cares about: either every instance of one class, or one
 * particular instance of it.
 */
public final class Criteria {
    protected Class getType() { return m_type; }
	protected Object getObject() { return instance; }

	public boolean equals(Object object)
	{
		if(object == null)
			return false;

		if(!this.getClass().equals(object.getClass()))
			return false;

		if(object == this)
			return true;

		/*
		 * At this point, object can be nothing but a Criteria
		 */
		if(!getType().equals(((Criteria)object).getType()))
			return false;

		// Criteria built from a Class all hold the same NULL_INSTANCE placeholder, so two
		// type-only criteria for the same class compare equal.
		if(!getObject().equals(((Criteria)object).getObject()))
			return false;

		return true;
	}

	public int hashCode() {
		int result = 0;

		// Uses the same two fields that equals compares, so equal criteria get equal hash codes.
		result = HashCode.calculate(result, m_type);
		result = HashCode.calculate(result, instance);

		return result;
	}

	/**
	 * Matches any value object of the given type.
	 */
	public Criteria(Class valueObjectClass) {
		if(valueObjectClass == null)
			throw new NullPointerException("Null argument on Criteria ctor");

		m_type = valueObjectClass;
	}
	/**
	 * Matches a particular value object instance.
	 */
	public Criteria(Object valueObjectInstance) {
		if(valueObjectInstance == null)
			throw new NullPointerException("Null argument on Criteria ctor");

		m_type = valueObjectInstance.getClass();
		instance = valueObjectInstance;
	}

	/**
	 * Matches the value object held by a particular application object.
	 */
	public Criteria(ApplicationObject applObjectInstance) {
		if(applObjectInstance == null)
			throw new NullPointerException("Null argument on Criteria ctor");

		// Type and instance both come from the value object, so this criteria equals one built
		// directly from that value object.
		m_type = applObjectInstance.getValueObject().getClass();
		instance = applObjectInstance.getValueObject();
	}

	/**
	 * The Class of valueObject to be matched
	 */
	private Class m_type;
	/**
	 * The instance of valueObject to be matched
	 */
	private Object instance = NULL_INSTANCE;

	/**
	 * Placeholder used when no particular instance is to be matched
	 */
	private static final Object NULL_INSTANCE = new Object();
}
