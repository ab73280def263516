package com.nortaro.sds.platform.instrument2;

/**
 * 
 * <p>
 * Title: InstrumentProtocolUpdateEvent
 * </p>
 * 
 */
public class InstrumentProtocolUpdateEvent extends InstrumentRunEvent
{
	/**
	 * InstrumentEventType.getType has no branch for this class or InstrumentRunEvent, so it
	 * returns null for these events.
	 */
	private String mProtocolName;

	/**
	 * Construct the InstrumentProtocolUpdateEvent with the given source.
	 * 
	 * @param src The {@link IInstrument} raising the protocol update event.
	 */
	public InstrumentProtocolUpdateEvent(IInstrument src)
	{
		// Leaves the run id and protocol name null.
		super(src);
	}

	/**
	 * Construct the InstrumentProtocolUpdateEvent with the given source, experiment name and protocol name.
	 * 
	 * @param src The {@link IInstrument} raising the protocol update event.
	 * @param runId The experiment running on the {@link IInstrument} specificed by the <code>src</code> parameter.
	 * @param protocolName The name of the updated protocol.
	 */
	public InstrumentProtocolUpdateEvent(IInstrument src, String runId, String protocolName)
	{
		super(src, runId);
		mProtocolName = protocolName;
	}
	
	public String getProtocolName()
	{
		return mProtocolName;
	}
	
}
