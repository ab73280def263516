package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.DataGroup;

import java.io.Serializable;

/**
 *  Describes an object manipulated by a {@link SecureAction}.
 */
public interface SecureObjectInfo extends Serializable
{
	public DataGroup getDataGroup();
	public String getType();
	/**
	 * The ID, type and versions correspond to the arguments of the Checksummer methods.
	 */
	public ABID getID();

	/**
	 * Returns a name for the object being managed.
	 * Warning: The value returned by getName <b>is not</b> guaranteed to
	 * be unique.
	 */

	public String getName();
	/**
	 * Corresponds to the attributePath argument of the Checksummer overloads.
	 */
	public Object[] getAttributePath();
	public Integer getMajorVersion();
	public Integer getMinorVersion();
	
}
