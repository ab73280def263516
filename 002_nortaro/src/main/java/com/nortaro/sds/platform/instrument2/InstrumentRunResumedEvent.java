package com.nortaro.sds.platform.instrument2;

/**
 * <p>
 * Title: InstrumentRunResumedEvent
 * </p>
 * 
 */
public class InstrumentRunResumedEvent extends InstrumentRunEvent
{

	/**
	 * Construct the InstrumentRunResumedEvent with the given source.
	 * 
	 * @param src The {@link IInstrument} raising the run resumed event.
	 */
	public InstrumentRunResumedEvent(IInstrument src)
	{
		// InstrumentEventType.getType has no branch for this class or its superclass, so it
		// returns null for resumed events.
		super(src);
	}

	/**
	 * Construct the InstrumentRunResumedEvent with the given source and experiment name.
	 * 
	 * @param src The {@link IInstrument} raising the run resumed event.
	 * @param runId The experiment running on the {@link IInstrument} specificed by the <code>src</code> parameter.
	 */
	public InstrumentRunResumedEvent(IInstrument src, String runId)
	{
		super(src, runId);
	}
}
