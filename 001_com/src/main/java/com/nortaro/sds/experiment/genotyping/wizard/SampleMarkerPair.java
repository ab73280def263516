/*
 * Holds a non-null sample and marker as one value whose equality and hash depend on both parts.
 * Instances sort by marker name, then by sample name.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

public class SampleMarkerPair implements Comparable<SampleMarkerPair> {

	private ISample sample;
	private IMarker marker;
	/**
	 * Cached hash code, where 0 means not yet computed; a pair whose hash really comes out as 0 is
	 * recomputed on every call.
	 */
	private int hash = 0;

	public SampleMarkerPair(ISample sample, IMarker marker) {
		if (sample == null || marker == null) {
			throw new IllegalArgumentException("Sample and marker must not be null"); //$NON-NLS-1$
		}
		this.sample = sample;
		this.marker = marker;
	}

	public ISample sample() {
		return sample;
	}

	public IMarker marker() {
		return marker;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SampleMarkerPair)) {
			return false;
		}
		SampleMarkerPair other = (SampleMarkerPair) obj;
		return sample.equals(other.sample) && marker.equals(other.marker);
	}

	@Override
	public int hashCode() {
		if (hash == 0) {
			int h = 37;
			h = 37 * h + sample.hashCode();
			h = 37 * h + marker.hashCode();
			hash = h;
		}
		return hash;
	}

	@Override
	public int compareTo(SampleMarkerPair o) {
		// Marker names are compared first, so a sorted list groups pairs by marker and orders
		// samples within each marker.
		int result = this.marker.getName().compareTo(o.marker.getName());
		if (result == 0) {
			result = this.sample.getName().compareTo(o.sample.getName());
		}
		return result;
	}

}
