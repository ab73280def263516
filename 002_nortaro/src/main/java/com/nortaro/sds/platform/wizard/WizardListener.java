package com.nortaro.sds.platform.wizard;

import java.util.EventListener;

/**
 * A listener interface for users of Wizard. Any object that is interested in
 * being notified of when the wizard completes or is cancelled should implement this interface.
 */
public interface WizardListener extends EventListener
{
    /**
     * ExperimentWizard calls each method once per registered listener.
     */
    void finished();
    void cancelled();
}
