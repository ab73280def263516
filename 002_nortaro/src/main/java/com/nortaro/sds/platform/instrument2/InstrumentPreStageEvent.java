package com.nortaro.sds.platform.instrument2;

/**
 * 
 * <p>
 * Title: InstrumentPreStageEvent
 * </p>
 */
public class InstrumentPreStageEvent extends InstrumentStageEvent
{

	/**
	 * Construct the InstrumentPreStageEvent with the given source.
	 * 
	 * @param src The {@link IInstrument} raising the run stage event.
	 */
	public InstrumentPreStageEvent(IInstrument src)
	{
		// As a subclass of InstrumentStageEvent, this event is classified as
		// INSTRUMENT_STAGE_EVENT by InstrumentEventType.getType; there is no separate pre-stage
		// type.
		super(src);
	}

	/**
	 * Construct the InstrumentPreStageEvent with the given source and experiment name.
	 * 
	 * @param src The {@link IInstrument} raising the run stage event.
	 * @param runId The experiment running on the {@link IInstrument} specificed by the <code>src</code> parameter.
	 */
	public InstrumentPreStageEvent(IInstrument src, String runId)
	{
		super(src, runId);
	}
}
