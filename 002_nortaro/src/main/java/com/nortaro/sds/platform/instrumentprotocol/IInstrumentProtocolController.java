package com.nortaro.sds.platform.instrumentprotocol;

import com.nortaro.sds.platform.instrument2.InstrumentEvent;

import javax.swing.JComponent;

/**
 * <code>IInstrumentProtocolController</code> is responsible for
 * managing the UI associated with a particular protocol.
 */
public interface IInstrumentProtocolController {
	/**
	 * Pass this when the controller is in setup context
	 */
	public final static int SETUP_CONTEXT = 0;
	/**
	 * Pass this when the controller is in run context
	 */
	public final static int RUN_CONTEXT = 1;
	/**
	 * Pass this when the controller is in analysis context
	 */
	public final static int ANALYSIS_CONTEXT = 2;
	
	/**
	 * @param protocol The protocol to display
	 * @param context One of the context constants of this interface
	 * @return The component to be displayed for the specified protocol.
	 */
	public JComponent getInstrumentProtocolControllerComponent(IInstrumentProtocol protocol, int context);
	
	/**
	 * Set the component as editable or not. How this has any effect is up to the particular implementation.
	 * @param editable Whether the component is editable
	 * @param context One of the context constants of this interface
	 */
	public void setEditable(boolean editable, int context);
	
	/**
	 * Notify the controller of an instrument event.
	 */
    public void update(InstrumentEvent event);
}
