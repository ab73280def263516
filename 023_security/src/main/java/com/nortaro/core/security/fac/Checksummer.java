package com.nortaro.core.security.fac;

import com.nortaro.core.abid.ABID;

/** Interface for classes that calculate checksums for use by the Security Facade.
 *
 *  Checksums are calculated to aid in the detection of illegal direct manipulations
 *  of the objects and data under the control of the Security Architecture.
 *
 */
public interface Checksummer
{
	/** Calculates a one-way hash or checksum based on the minimum set of object attributes
	 *  necessary for identifying the object in the database and enforcing security.
	 *
	 *  For example, when calculating a checksum to determine whether a
	 *  user has permission to modify a specified object, a simple checksum of the
	 *  specified object's id, type or name (and possibly its version number) is usually
	 *  sufficient.
	 */
	public byte[] calculateCoreChecksum( ABID objectID, String objectType, Integer majorVersion,
		Integer minorVersion);

	/** Calculates a one-way hash or checksum based on the minimum set of object attributes
	 *  necessary for identifying the object in the database and enforcing security.
	 *
	 *  For example, when calculating a checksum to determine whether a
	 *  user has permission to modify a specified object, a simple checksum of the
	 *  specified object's id, type or name (and possibly its version number) is usually
	 *  sufficient.
	 */
	public byte[] calculateCoreChecksum( ABID objectID, String objectType, Integer majorVersion,
		Integer minorVersion, Object[] attributePath);

	/** Calculates a one-way hash computed from all relevant data attributes associated
	 *  with a specified object.  This method is used to calculate checksums for storage
	 *  and later comparison to ensure the object has not been illegally manipulated.
	 *
	 *  @param objectID The ABID of the object to be check-summed.
	 *  @param objectType A string describing the type of the object being checked-summed.
	 */
	public byte[] calculateFullChecksum( ABID objectID, String objectType, Integer majorVersion,
		Integer minorVersion);

	/** Calculates a one-way hash computed from all relevant data attributes associated
	 *  with a specified object.  This method is used to calculate checksums for storage
	 *  and later comparison to ensure the object has not been illegally manipulated.
	 *
	 *  @param objectID The ABID of the object to be check-summed.
	 *  @param objectType A string describing the type of the object being checked-summed.
	 */
	public byte[] calculateFullChecksum( ABID objectID, String objectType, Integer majorVersion,
		Integer minorVersion, Object[] attributePath);
}
