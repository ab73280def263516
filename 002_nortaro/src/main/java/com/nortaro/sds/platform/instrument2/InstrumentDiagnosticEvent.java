package com.nortaro.sds.platform.instrument2;

/**
 * An instrument diagnostic event represents diagnostic information to allow low-level debugging of instrument 
 * state. This event is not intended to be used to indicate exceptions or abnormal instrument conditions.
 *
 * 
 */
public class InstrumentDiagnosticEvent
	extends InstrumentEvent
{
	private String mDiagnosticMessage;

	
	public InstrumentDiagnosticEvent(IInstrument instrument)
	{
		super(instrument);
	}
	
	/**
	 * Delegates to the one-argument constructor. Without this form the message stays null.
	 */
	public InstrumentDiagnosticEvent(IInstrument instrument, String message)
	{
		this(instrument);
		mDiagnosticMessage = message;
	}
	
	
	public String getDiagnosticMessage()
	{
		return mDiagnosticMessage;
	}
}
