/*
 * Turns property changes on an experiment and its plate into Observable notifications for counters
 * of wells per well type. The constructor registers one shared listener as a nested listener on
 * both objects, so both must implement IEventSource. Only the plate's marker-task, detector-task,
 * sample and block-type properties pass the filter. Each of these marks the counter changed and
 * notifies observers with no argument, while subclasses supply the types, icons and counts.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

import javax.swing.Icon;

/**
 * Counts wells per well type and notifies observers when relevant plate properties change.
 */
public abstract class WellTypeCounter
extends Observable
{
    private PropertyChangeListener listener;

    private IExperiment mExperiment;

    public WellTypeCounter(IExperiment experiment)
    {
        mExperiment = experiment;

        ((IEventSource)mExperiment).addNestedPropertyChangeListener(getPropertyChangeListener());
        ((IEventSource)mExperiment.getPlate()).addNestedPropertyChangeListener(getPropertyChangeListener());
    }

    protected IExperiment getExperiment()
    {
        return mExperiment;
    }

    /**
     * Created lazily so that both registrations in the constructor get the same listener instance.
     */
    private PropertyChangeListener getPropertyChangeListener()
    {
        if (listener == null)
        {
            listener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    if (isPropertyOfInterest(event))
                    {
                        handlePropertyChange(event.getPropertyName());
                    }
                }
            };
        }
        return listener;
    }

    /**
     * setChanged must come first, because Observable skips notifyObservers while the changed flag
     * is clear. The property name is ignored here but is passed on to overriding subclasses.
     */
    protected void handlePropertyChange(String propertyName)
    {
        setChanged();
        notifyObservers();
    }

    protected boolean isPropertyOfInterest(PropertyChangeEvent event)
    {
        String property = event.getPropertyName();

        // Any other property name is ignored, so no notification follows.
        return property.equals(IPlate.MARKER_TASK_MAP) || property.equals(IPlate.DETECTOR_TASK_MAP)
                || property.equals(IPlate.SAMPLE_MAP) || property.equals(IPlate.BLOCK_TYPE);
    }

    public abstract String[] getWellTypes();

    public abstract Icon getIconForWellType(String wellType);

    public abstract int getCountForWellType(String wellType);

    public int getEmptyWells()
    {
        return ExperimentUtils.getEmptyWellCount(getExperiment().getPlate());
    }
}
