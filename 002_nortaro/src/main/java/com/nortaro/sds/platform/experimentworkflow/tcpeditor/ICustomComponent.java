package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

/**
 * ICustomComponent allows components to be added to different areas the TCPworkspace that are capable
 * of responding to events in the TCProtocol.
 */
public interface ICustomComponent
{
    /**
     * update
     * 
     * This method is usually called when the protocol has been modified by some mechanism. Upon receiving
     * the updated protocol, the custom component can set its state to represent the present values.
     * 
     * @param protocol
     */
    public void update(final TCProtocol protocol);

    /**
     * handleRunStateChange
     * 
     * Tells the custom components what state the run is in so they can adapt accordingly
     * 
     * @param state
     */
    public void handleRunStateChange(RunState state);

    /**
     * Sets the protocol panel the component works with.
     * 
     * @param protocolPanel
     */
    public void setProtocolPanel(TCProtocolPanel protocolPanel);
}
