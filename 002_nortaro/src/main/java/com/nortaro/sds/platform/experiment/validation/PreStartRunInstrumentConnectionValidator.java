/*
 * Refuses a run when there is no instrument or it reports not connected. The error dialog is
 * queued to the Swing event thread while InvalidStateException is thrown at once, so the caller
 * gets the failure before the dialog appears and validation never waits on the user.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PreStartRunInstrumentConnectionValidator implements IPreStartRunValidator {

    public static final String BEAN_NAME = "PreStartRunInstrumentConnectionValidator";
    
    public void validate(DomainObjectHolder domainObjectHolder, IInstrument instrument) throws InvalidStateException {
        
        // The null test comes first, so isConnected is never called on a null instrument.
        if (instrument == null || !instrument.isConnected()) {
            // The dialog is posted rather than shown here, so validate can be called off the event
            // thread without blocking it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
    				showMessage();
                }
            });
            throw new InvalidStateException(I18nHelper.getMessage(PreStartRunInstrumentConnectionValidator.class,
                                                                  "PreStartRunInstrumentConnectionValidator.CONNECTION_FAIL"));
        }
    }
    
    public String getName() {
        return I18nHelper.getMessage(PreStartRunInstrumentConnectionValidator.class,
                                     "PreStartRunInstrumentConnectionValidator.INSTRUMENT_CONNECTION_VALIDATOR");
    }

	/**
	 * Runs on the event thread and parents the dialog to the active desktop's root frame.
	 */
	private void showMessage() {
        JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                                      I18nHelper.getMessage(PreStartRunInstrumentConnectionValidator.class,
                                                            "PreStartRunInstrumentConnectionValidator.CONNECTION_INSTRUCTION"),
                                              I18nHelper.getMessage(PreStartRunInstrumentConnectionValidator.class,
                                                                    "PreStartRunInstrumentConnectionValidator.VALIDATE_CONNECTION"),
                                              JOptionPane.ERROR_MESSAGE);
	}


}
