package com.nortaro.sds.platform.instrument2;

/**
 * 
 * <p>
 * Title: InstrumentRunStartEvent
 * </p>
 * 
 */
public class InstrumentRunStartEvent extends InstrumentRunEvent
{
	/**
	 * Default Version id value.
	 */
	private static final long serialVersionUID = 4050760511635077176L;

	/**
	 * Construct the InstrumentRunStartEvent with the given source.
	 * 
	 * @param src The {@link IInstrument} raising the run start event.
	 */
	public InstrumentRunStartEvent(IInstrument src)
	{
		// Classified as INSTRUMENT_RUN_START_EVENT, one of the three types in
		// InstrumentEventType.getEventList with a localized description; this constructor leaves
		// the run id null.
		super(src);
	}

	/**
	 * Construct the InstrumentRunStartEvent with the given source and experiment name.
	 * 
	 * @param src The {@link IInstrument} raising the run start event.
	 * @param runId The experiment running on the {@link IInstrument} specificed by the <code>src</code> parameter.
	 */
	public InstrumentRunStartEvent(IInstrument src, String runId)
	{
		super(src, runId);
	}
}
