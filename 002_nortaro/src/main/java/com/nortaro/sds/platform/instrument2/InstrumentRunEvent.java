package com.nortaro.sds.platform.instrument2;

/**
 * Base event for all instrument runs. This represents an event that has occurred as a result of an instrument run. All
 * expected instances refer back to a running experiment. This event does not define any type of specific event, and is
 * instead simply used as a placeholder base class for all run events.
 * 
 */
public class InstrumentRunEvent extends InstrumentEvent
{
	/**
	 * Default version id value
	 */
	private static final long serialVersionUID = -8615967626836284927L;

	/**
	 * The experiment id intended for this run event.
	 */
	private String mRunId;
	
	/**
	 * Both times stay 0 until set; the class does not check or relate them, and their unit is
	 * whatever the setter's caller uses.
	 */
	private long mEstimatedRemainingRunTime;
	private long mCurrentRunTime;

	/**
	 * Construct the InstrumentRunEvent with the given source.
	 * 
	 * @param src The {@link IInstrument} raising the run event.
	 */
	public InstrumentRunEvent(IInstrument src)
	{
		// Leaves the run id null; the two-argument form sets it when the experiment is known.
		super(src);
	}

	/**
	 * Construct the InstrumentRunEvent with the given source and run id.
	 * 
	 * @param src The {@link IInstrument} raising the run event.
	 * @param runId The run id specificed by the <code>src</code> parameter.
	 */
	public InstrumentRunEvent(IInstrument src, String runId)
	{
		super(src);
		mRunId = runId;
	}

	/**
	 * Get the run id
	 * 
	 * @return mRunId - The running Id for this running event.
	 */
	public String getRunId()
	{
		// Null for events built with the one-argument constructor.
		return mRunId;
	}
	
	public long getEstimatedRemainingRunTime()
	{
		return mEstimatedRemainingRunTime;
	}
	
	public void setEstimatedRemainingRunTime(long estimatedRemainingRunTime)
	{
		mEstimatedRemainingRunTime = estimatedRemainingRunTime;
	}
	
	public void setCurrentRunTime(long runTime)
	{
		mCurrentRunTime = runTime;
	}
	
	public long getCurrentRunTime()
	{
		return mCurrentRunTime;
	}
}
