/*
 * Holds a fixed span from a start value to an end value and orders spans by extent (end minus
 * start), so sorting puts the narrowest span first.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

public class Arc implements Comparable {
	
	private final double mArcStart;
	private final double mArcEnd;
	
	public Arc(double theArcStart, double theArcEnd) {
		mArcStart = theArcStart;
		mArcEnd = theArcEnd;
	}
	
	public double getArcEnd() {
		return mArcEnd;
	}
	public double getArcExtent() {
		return mArcEnd - mArcStart;
	}
	public double getArcStart() {
		return mArcStart;
	}
	
	public int compareTo(Object arg0) {

		Arc other = (Arc)arg0;
		
		double difference = this.getArcExtent() - other.getArcExtent();
		
		// Returns the sign rather than casting the difference, since a fraction like 0.3 would
		// truncate to 0; a NaN difference falls through to -1.
		return (difference == 0) ? 0 : ((difference > 0) ? 1 : -1 );
		
	}

} // public class Arc
