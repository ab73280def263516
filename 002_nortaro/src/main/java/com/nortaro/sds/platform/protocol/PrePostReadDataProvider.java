package com.nortaro.sds.platform.protocol;

import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.beans.PropertyChangeListener;

/**
 * Supplies the data required by the pre/post read protocol editor, decoupling the editor
 * from the source of that data.
 *
 */
public interface PrePostReadDataProvider {
    
    public TCProtocol getTCProtocol();
    
    public TCProtocolMode getTCProtocolMode();
    
    public int getNumberOfLogicalPlateZones();
    
    public String getExperimentTypeID();
    
    /**
     * The experiment-backed implementation copies into the existing protocol rather than replacing
     * it.
     */
    public void setTCProtocol(TCProtocol protocol);
    
    /**
     * The listener observes changes to the protocol that getTCProtocol returns.
     */
    public void setProtocolChangedListener(PropertyChangeListener listener);

    public RunState getRunState();
}
