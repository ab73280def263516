package com.nortaro.sds.platform.instrument2;

/**
 * 
 * <p>
 * Title: InstrumentRunPausedEvent
 * </p>
 * 
 */
public class InstrumentRunPausedEvent extends InstrumentRunEvent
{

	/**
	 * Construct the InstrumentRunPausedEvent with the given source.
	 * 
	 * @param src The {@link IInstrument} raising the run paused event.
	 */
	public InstrumentRunPausedEvent(IInstrument src)
	{
		// InstrumentEventType.getType has no branch for this class or its superclass, so it
		// returns null for paused events.
		super(src);
	}

	/**
	 * Construct the InstrumentRunPausedEvent with the given source and experiment name.
	 * 
	 * @param src The {@link IInstrument} raising the run paused event.
	 * @param runId The experiment running on the {@link IInstrument} specificed by the <code>src</code> parameter.
	 */
	public InstrumentRunPausedEvent(IInstrument src, String runId)
	{
		super(src, runId);
	}
}
