package com.nortaro.sds.platform.instrument2;

/**
 * Reports upgrade progress. Elapsed and total both default to 0.
 */
public class InstrumentUpgradeProgressEvent extends InstrumentEvent {
	
	private double elapsed;
	private double total;
	
	/**
	 * Stays null until setProgressDescription is called.
	 */
	private String progressDescription;
	/**
	 * Creates a new <code>InstrumentUpgradeProgressEvent</code> object.
	 * 
	 * @param src   The source of the event.
	 */
	public InstrumentUpgradeProgressEvent(IInstrument src) {
		super(src);
	}
	/**
	 * @return Returns the elapsed.
	 */
	public double getElapsed() {
		return elapsed;
	}
	/**
	 * @param elapsed The elapsed to set.
	 */
	public void setElapsed(double elapsed) {
		// Stored as given. Nothing checks that elapsed stays within total.
		this.elapsed = elapsed;
	}
	/**
	 * @return Returns the total.
	 */
	public double getTotal() {
		return total;
	}
	/**
	 * @param total The total to set.
	 */
	public void setTotal(double total) {
		this.total = total;
	}
	/**
	 * @return Returns the progressDescription.
	 */
	public String getProgressDescription() {
		return progressDescription;
	}
	/**
	 * @param progressDescription The progressDescription to set.
	 */
	public void setProgressDescription(String progressDescription) {
		this.progressDescription = progressDescription;
	}
	
	
}
