/*
 * Base class for experiment wizards that keeps WizardListener registrations in a Swing
 * EventListenerList. It gives subclasses fire methods for finish, cancel and wizard-change events.
 * Subclasses supply the experiment description and may override the two help-context hooks, which
 * do nothing here.
 */
package com.nortaro.sds.platform.wizard;

import com.nortaro.sds.platform.experiment.flatwizard.ExperimentIdentificationData;

import javax.swing.event.EventListenerList;

public abstract class ExperimentWizard implements Wizard
{
    protected EventListenerList listenerList = new EventListenerList();

    protected ExperimentWizard()
    {
    }

    protected abstract String getExperimentDescription();

    /**
     * Subclasses should override this to show help for each step of the wizard.
     */
    public void updateHelpContext()
    {
        // do nothing
    }

    /**
     * Subclasses should override this to clear help for the wizard.
     */
    public void clearHelpContext()
    {
        // do nothing
    }

    /**
     * Add listener if not already added.
     * 
     * @param listener The listener to add.
     */
    public void addWizardListener(WizardListener listener)
    {
        // Registration is by identity: a listener that is already present is not added again, so
        // it receives each event only once.
        WizardListener[] listners = listenerList.getListeners(WizardListener.class);
        boolean found = false;

        for (int i = 0; !found && i < listners.length; ++i)
        {
            if (listener == listners[i])
            {
                found = true;
            }
        }

        if (!found)
        {
            listenerList.add(WizardListener.class, listener);
        }
    }

    public void removeWizardListener(WizardListener listener)
    {
        listenerList.remove(WizardListener.class, listener);
    }

    protected void fireFinished()
    {
        // Each fire method works on the array returned at call time, so listeners added or removed
        // during delivery do not affect the current round.
        WizardListener[] listeners = listenerList.getListeners(WizardListener.class);

        for (WizardListener listener : listeners)
        {
            listener.finished();
        }
    }

    protected void fireCancelled()
    {
        WizardListener[] listeners = listenerList.getListeners(WizardListener.class);

        for (WizardListener listener : listeners)
        {
            listener.cancelled();
        }
    }

    protected void fireWizardChanged(ExperimentWizardType newWizardType, ExperimentIdentificationData experimentIdentificationData)
    {
        WizardListener[] listeners = listenerList.getListeners(WizardListener.class);

        for (WizardListener listener : listeners)
        {
            // Plain WizardListeners are skipped; only ExperimentWizardListener instances are told
            // about the switch to another wizard type.
            if (listener instanceof ExperimentWizardListener)
            {
                ((ExperimentWizardListener)listener).wizardChanged(newWizardType, experimentIdentificationData);
            }
        }
    }
}
