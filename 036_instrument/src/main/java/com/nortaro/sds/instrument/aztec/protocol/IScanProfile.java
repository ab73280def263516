/*
 * Property key names for scan profile settings. Every name except coordinates matches a key
 * AztecScanProfile parses from its text form, though that class uses its own literals.
 */
package com.nortaro.sds.instrument.aztec.protocol;

public interface IScanProfile
{
	//properties
	public static final String kDistancePropertyKey = "distance";
	public static final String kIntervalPropertyKey = "interval";
	/**
	 * Coordinates have no key in the text form; they follow the keyed pairs.
	 */
	public static final String kCoordinatesPropertyKey = "coordinates";
	public static final String kVersionPropertyKey = "version";
	public static final String kUnidirectionalPropertyKey = "unidirectional";
	public static final String kOffsetPropertyKey = "offset";
	public static final String kPointsPropertyKey = "points";
	public static final String kTimedPropertyKey = "timed";
	public static final String kAxisPropertyKey = "axis";
	public static final String kScantimePropertyKey = "scantime";
}
