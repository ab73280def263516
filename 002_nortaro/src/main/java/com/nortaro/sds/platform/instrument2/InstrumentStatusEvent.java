package com.nortaro.sds.platform.instrument2;

/**
 * An event that gets fired during a run to relay basic instrument state.
 */
public class InstrumentStatusEvent extends InstrumentEvent {
	/**
	 * The status can only be given through the constructor. It stays null when the one-argument
	 * constructor is used.
	 */
	private String mStatus;
	private double[] mBlockTemperature;
	private double mCoverTemperature;
	private double[] mSampleTemperature;
	private long mTimestamp;
	
	/**
	 * Both run times stay 0 until set. Nothing in this class sets them.
	 */
	private long mEstimatedRemainingRunTime;
	private long mCurrentRunTime;
	
	/**
	 * Creates a new <code>InstrumentStatusEvent</code> object.
	 * 
	 * @param src   The source of the event.
	 */
	public InstrumentStatusEvent(IInstrument src) {
		super(src);
	}
	
	/**
	 * Creates a new <code>InstrumentStatusEvent</code> object with a status.
	 * 
	 * @param src		The source of the event.
	 * @param status	The status text.
	 */
	public InstrumentStatusEvent(IInstrument src, String status) {
		super(src);

		mStatus = status;
	}
	
	/**
	 * @param blocks The blockTemperature to set.
	 */
	public void setBlockTemperature(double[] blocks) {
		mBlockTemperature = blocks;
	}

	/**
	 * @return Returns the blockTemperature.
	 */
	public double[] getBlockTemperature() {
		// Returns the stored array itself. Changes made by the receiver affect every other
		// listener holding this event.
		return mBlockTemperature;
	}

	/**
	 * @param cover The coverTemperature to set.
	 */
	public void setCoverTemperature(double cover) {
		mCoverTemperature = cover;
	}

	/**
	 * @return Returns the coverTemperature.
	 */
	public double getCoverTemperature() {
		return mCoverTemperature;
	}
	
	public void setTimestamp(long timestamp) {
		mTimestamp = timestamp;
	}
	
	public long getTimestamp() {
		return mTimestamp;
	}
	
	/**
	 * Stored by reference, the same as the block temperatures.
	 */
	public void setSampleTemperature(double[] samples) {
		mSampleTemperature = samples;
	}

	
	public double[] getSampleTemperature() {
		return mSampleTemperature;
	}

	
	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return mStatus;
	}
	
	public void setEstimatedRemainingRunTime(long runTime) {
		mEstimatedRemainingRunTime = runTime;
	}

	public long getEstimatedRemainingRunTime() {
		return mEstimatedRemainingRunTime;
	}
	
	public void setCurrentRunTime(long runTime) {
		mCurrentRunTime = runTime;
	}
	
	public long getCurrentRunTime() {
		return mCurrentRunTime;
	}
}
