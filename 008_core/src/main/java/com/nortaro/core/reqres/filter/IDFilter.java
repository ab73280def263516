package com.nortaro.core.reqres.filter;

import com.nortaro.core.abid.ABID;

/**
 * An IDFilter is a special filter that matches a request/response ID
 * either as given or in its lower-case form.
 */

public class IDFilter extends SimpleFilter
{
	/**
	 * The value in lower case
	 */
	protected String mValueLower;

	/**
	 * Create an IDFilter from the given property name, which must be
	 * one of the reserved filter properties, and the given request/response
	 * ID as a value.
	 *
	 * @param propertyName The name of the property (e.g., RequestID)
	 *
	 * @param abid The request/response ID as the filter match value.
	 */

	public IDFilter(String propertyName, ABID abid)	throws FilterException
	{
		super(propertyName, abid.toString(), Operation.EQ, true);

		mValueLower = abid.toString().toLowerCase();

		if (ReservedPropertyNames.isReservedStringProperty(propertyName)) {
			// quote the lower-case value the same way SimpleFilter quotes mValue
			mValueLower = makeString(mValueLower);
		}
	}


	/**
	 * Get the SQL selector representing this IDFilter.
	 */

	public String getSelector()
	{
		String valueTest =
			"("
			+ mPropertyName + mOperation.toString() + mValue
			+ " OR "
			+ mPropertyName + mOperation.toString() + mValueLower
			+ ")";

		String existenceQualifier =
			mMustExist
			? " IS NOT NULL AND "
			: " IS NULL OR ";

		return mPropertyName + existenceQualifier + valueTest;
	}

}
