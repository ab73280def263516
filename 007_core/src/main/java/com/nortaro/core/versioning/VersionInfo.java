package com.nortaro.core.versioning;

import com.nortaro.core.audit.types.FieldExtension;

/**
 * Attaches version setting to the field. The field itself implies versioning.
 */
public interface VersionInfo extends FieldExtension
{
	/**
	 * Values on change: 0 no increment, 1 major, 2 minor. VersionInfoImpl rejects anything outside
	 * 0 to 2.
	 */
	static public final int INCR_NOTHING = 0;
	static public final int INCR_MAJOR = 1;
	static public final int INCR_MINOR = 2;

	/**
	 * Incremental setting on change
     *
	 * @param setting Versioning setting
	 */
	public void setVersioning(int setting) throws IllegalArgumentException;

	/**
	 * Gets the incremental setting
     *
	 * @return Incremental setting
	 */
	public int getVersioning();

}
