/*
 * Refuses to start a run while the instrument reports it is running or stopping: it shows an error
 * dialog and then throws InvalidStateException. Any other state passes.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import javax.swing.JOptionPane;

public class PreStartRunInstrumentStateValidator implements IPreStartRunValidator {

    public static final String BEAN_NAME = "PreStartRunInstrumentStateValidator";
    
    public void validate(DomainObjectHolder domainObjectHolder, IInstrument instrument) throws InvalidStateException {
        String state = instrument.getState();
        // Compares the state string by value against the two constants, so the state must be
        // non-null here.
        if (state.equals(IInstrument.STATE_RUNNING) || state.equals(IInstrument.STATE_STOPPING)) {
            // Shown directly on the calling thread with a null parent, so validate blocks until
            // the user dismisses it and only then throws.
            JOptionPane.showMessageDialog(null,
                                          I18nHelper.getMessage(PreStartRunInstrumentStateValidator.class,
                                                                "PreStartRunInstrumentStateValidator.RESUBMISSION_EXPERIMENT"),
                                          I18nHelper.getMessage(PreStartRunInstrumentStateValidator.class,
                                                                "PreStartRunInstrumentStateValidator.VALIDATE_INSTRUMENT"),
                                          JOptionPane.ERROR_MESSAGE);
            throw new InvalidStateException(I18nHelper.getMessage(PreStartRunInstrumentStateValidator.class,
                                                                  "PreStartRunInstrumentStateValidator.INSTRUMENT_ANOTHER_EXPERIMENT"));
        }
    }
    
    public String getName() {
        return I18nHelper.getMessage(PreStartRunInstrumentStateValidator.class,
                                     "PreStartRunInstrumentStateValidator.INSTRUMENT_STATE_VALIDATOR");
    }

}
