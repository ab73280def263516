/*
 * Abstract grouping-header panel that subclasses set up through init with a Mediator and an
 * experiment and switch with setProtocolMode; processInstrumentEvent is an empty hook they may
 * override.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.Mediator;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;

public abstract class RunTimeThermalProfileEditorPanel extends GroupingHeaderPanel 
{
	public RunTimeThermalProfileEditorPanel()
	{
		
	}
	
	public abstract void init(Mediator mediator, IExperiment experiment); 
	
	public abstract void setProtocolMode(int protocolMode);
	
	//Children can override but not required
    public void processInstrumentEvent(InstrumentEvent ie) 
    {    	    	
    }

}
