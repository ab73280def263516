/*
 * Factory for Comparators that put ClusterItem objects in ascending order of their cached angle or
 * cached amplitude, so setAngle or setAmplitude must run on every item before sorting. Any mode
 * other than BY_ANGLE or BY_AMPLITUDE throws IllegalArgumentException.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

import java.util.Comparator;

public class ClusterItemComparator {

	public static final int		BY_ANGLE					= 0;
	public static final int		BY_AMPLITUDE				= 1;
	
	public static Comparator create(int method) {
		Comparator	result;
		switch (method)
		{
			case BY_ANGLE		: result = new ByAngle();		break;
			case BY_AMPLITUDE	: result = new ByAmplitude();	break;
			default				: throw new IllegalArgumentException("Unsupported mode");
		}
		return result;
	}
	
	private static class ByAngle implements Comparator
	{
		/**
		 * Equal values, and any comparison involving NaN, give 0; arguments that are not
		 * ClusterItem throw ClassCastException.
		 */
		public int compare(Object item1, Object item2) {
			double	a1 = ((ClusterItem)item1).getAngle();
			double	a2 = ((ClusterItem)item2).getAngle();
			int		result;
			if (a1 < a2)		result = -1;
			else if (a1 > a2)	result = 1;
			else				result = 0;
			return result;
		}
	}

	private static class ByAmplitude implements Comparator
	{
		public int compare(Object item1, Object item2) {
			double	a1 = ((ClusterItem)item1).getAmplitude();
			double	a2 = ((ClusterItem)item2).getAmplitude();
			int		result;
			if (a1 < a2)		result = -1;
			else if (a1 > a2)	result = 1;
			else				result = 0;
			return result;
		}
	}

}
