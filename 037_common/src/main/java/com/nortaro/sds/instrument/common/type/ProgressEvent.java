/*
 * Carries elapsed and total amounts with a description, timestamped at creation by the
 * TimestampEvent default constructor.
 */
package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

public class ProgressEvent extends TimestampEvent implements Serializable {

	/**
	 * Fixes the stream identifier that Java serialization checks when reading the object back.
	 */
	private static final long serialVersionUID = 899352459431768835L;
	private double elapsed;
	private double total;
	private String progressDescription;
	
	public ProgressEvent(double elapsed, double total, String progressDescription) {
		this.elapsed = elapsed;
		this.total = total;
		// Null becomes an empty string here, but setProgressDescription stores null as given;
		// elapsed and total are stored without any check.
		this.progressDescription = progressDescription != null ? progressDescription : "";
	}
	
	public double getElapsed() {
		return elapsed;
	}
	
	public void setElapsed(double elapsed) {
		this.elapsed = elapsed;
	}

	public double getTotal() {
		return total;
	}
	
	public void setTotal(double total) {
		this.total = total;
	}

	public String getProgressDescription() {
		return progressDescription;
	}

	public void setProgressDescription(String progressDescription) {
		this.progressDescription = progressDescription;
	}
}
