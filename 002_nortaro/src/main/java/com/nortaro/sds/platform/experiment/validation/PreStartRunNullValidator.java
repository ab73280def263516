/*
 * Passes silently unless its fail flag, set through setFail and false by default, is on. When the
 * flag is on it asks the user a yes/no question: Yes lets the run continue, and any other answer
 * aborts with InvalidStateException. Each step is logged at debug level, and the later messages
 * are localized.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class PreStartRunNullValidator implements IPreStartRunValidator {

    public static final String BEAN_NAME = "PreStartRunNullValidator";
    private static final Logger LOGGER = Logger.getLogger(PreStartRunNullValidator.class);

    /**
     * Per-instance flag, read and written through isFail and setFail with no synchronization.
     */
    private boolean mFail = false;
    
    public PreStartRunNullValidator() {
        LOGGER.debug("Object creatd.");
    }
    
    public void validate(DomainObjectHolder domainObjectHolder,IInstrument instrument) throws InvalidStateException {
        LOGGER.debug("Validation started.");
        
        if (mFail) {
            LOGGER.debug("Validation failed.");
            // Shown on the calling thread with a null parent, so validate blocks until the user
            // answers.
            int option = JOptionPane.showConfirmDialog(null, 
                                                       I18nHelper.getMessage(PreStartRunNullValidator.class,
                                                                             "PreStartRunNullValidator.EXPERIMENT_FAIL_VALIDATION"),
                                                       I18nHelper.getMessage(PreStartRunNullValidator.class,
                                                                             "PreStartRunNullValidator.VALIDATE_NOTHING"),
                                                       JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
            // JOptionPane.YES_OPTION is 0, so both No (1) and closing the dialog (-1) abort the
            // run.
            if (0 != option) {
                LOGGER.debug(I18nHelper.getMessage(PreStartRunNullValidator.class, "PreStartRunNullValidator.ABORT_RUN"));
                throw new InvalidStateException(I18nHelper.getMessage(PreStartRunNullValidator.class,
                                                                      "PreStartRunNullValidator.FAIL_VALIDATION"));
            }
            LOGGER.debug(I18nHelper.getMessage(PreStartRunNullValidator.class, "PreStartRunNullValidator.CONTINUE_RUN"));
        }

        LOGGER.debug(I18nHelper.getMessage(PreStartRunNullValidator.class, "PreStartRunNullValidator.VALIDATION_COMPLETED"));
    }

    public String getName() {
        return I18nHelper.getMessage(PreStartRunNullValidator.class, "PreStartRunNullValidator.NULL_VALIDATOR");
    }

    public boolean isFail() {
        return mFail;
    }


    public void setFail(boolean aFail) {
        mFail = aFail;
    }

}
