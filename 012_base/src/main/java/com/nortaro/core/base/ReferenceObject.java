/*
 * A reference holding an ABID, a type and a string form that yields a BaseObject, optionally given
 * substitution strings.
 */
package com.nortaro.core.base;

import com.nortaro.core.abid.ABID;

public interface ReferenceObject
{
	public ABID getID();
	public String getType();
	public String getReferenceString();

	public BaseObject getObject() throws BaseObjectException;
	public BaseObject getObject(String[] substitutions) throws BaseObjectException;
}
