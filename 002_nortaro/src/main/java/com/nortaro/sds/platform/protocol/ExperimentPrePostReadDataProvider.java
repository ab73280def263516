/*
 * Adapts an experiment to PrePostReadDataProvider. The only state kept is the experiment
 * reference. Protocol, protocol mode, plate zones, type ID and run state are read from the
 * experiment on each call. setTCProtocol and setProtocolChangedListener both work on the protocol
 * object the experiment returns at call time.
 */
package com.nortaro.sds.platform.protocol;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.beans.PropertyChangeListener;

/**
 * PrePostReadDataProvider that takes the prep/post read protocol editor data from an experiment.
 *
 */
public class ExperimentPrePostReadDataProvider 
    implements PrePostReadDataProvider {
    
    private IExperiment mExperiment;
    
    /**
     * Rejecting null here means no later call needs to check the field.
     */
    public ExperimentPrePostReadDataProvider(IExperiment experiment) {
        if(experiment == null) {
            throw new IllegalArgumentException(ExperimentPrePostReadDataProvider.class+": Experiment cannot be null");
        }
        this.mExperiment = experiment;
    }
    
    public TCProtocol getTCProtocol() {
        return mExperiment.getTCProtocol();
    }
      
    public TCProtocolMode getTCProtocolMode() {
        return mExperiment.getTCProtocolMode();
    }
    
    /**
     * A multi-zoneable plate reports its logical zone count; any other plate reports 1. For
     * example, a plate with 4 logical zones that is not multi-zoneable gives 1.
     */
    public int getNumberOfLogicalPlateZones() {
      IPlate plate = mExperiment.getPlate();      
      boolean isMultiZoneable = plate.isMultiZoneable();
      plate.isMultiZoneEnabled();      
      int zones = plate.getLogicalZones().length;
      if(isMultiZoneable) {
          zones = plate.getLogicalZones().length;
      }else {
          zones=1;
      }    
      return zones;
    }

    /**
     * Returns the ID of the experiment's type.
     */
    public String getExperimentTypeID() {
        // The experiment must have a type, or this throws NullPointerException.
        return mExperiment.getExperimentType().getID();
    }
    
    public void setTCProtocol(TCProtocol newProtocol) {
        // copies newProtocol into the experiment's protocol instead of replacing it
        mExperiment.getTCProtocol().copy(newProtocol);
    }
    
    /**
     * The experiment's protocol must implement IEventSource, or the cast throws
     * ClassCastException.
     */
    public void setProtocolChangedListener(PropertyChangeListener listener) {
        ((IEventSource)mExperiment.getTCProtocol()).addPropertyChangeListener(listener);
    }

    @Override
    public RunState getRunState() {
        return mExperiment.getRunState();
    }

}
