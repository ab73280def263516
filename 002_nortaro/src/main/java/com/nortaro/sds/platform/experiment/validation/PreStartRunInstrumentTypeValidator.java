/*
 * Refuses a run when the instrument's type string is not exactly equal to the instrument type ID
 * the experiment holds. The error dialog is posted to the event thread, and the exception carrying
 * the same text is thrown immediately.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PreStartRunInstrumentTypeValidator implements IPreStartRunValidator {

    /**
     * Looked up once when the class is initialized, so it keeps the locale in effect at that
     * moment and is shared by the exception and the dialog.
     */
    private static final String ERROR_MESSAGE =
        I18nHelper.getMessage(PreStartRunInstrumentTypeValidator.class,
                                       "PreStartRunInstrumentTypeValidator.INSTRUMENT_TYPE_NOT_COMPATIBLE");
    
    public String getName() {
        return null;
    }

    public void validate(DomainObjectHolder domainObjectHolder,IInstrument instrument) throws InvalidStateException {
        
        IExperiment exp = (IExperiment) domainObjectHolder.getDomainObject();
        // Calls getTypeString on the instrument, so the instrument must be non-null here.
        if (!instrument.getTypeString().equals(exp.getInstrumentTypeId())) {
            //JOptionPane should only be invoked from EDT
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                   showMessage();
                }
            });
            throw new InvalidStateException(ERROR_MESSAGE);
            
        }
    }
	
	private void showMessage(){
		JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                ERROR_MESSAGE, 
                I18nHelper.getMessage(PreStartRunInstrumentTypeValidator.class,
                        				"PreStartRunInstrumentTypeValidator.VALIDATE_INSTRUMENT_TYPE"), 
                JOptionPane.ERROR_MESSAGE);
	}

}
