/*
 * Estimates the memory needed to run and analyse the experiment and refuses the run when
 * MemoryUtils reports that amount is not available. The image count is collection points times
 * spectra bins, and the estimator bean supplies per-run and per-analysis figures that are summed.
 * On a shortfall a dialog is queued to the event thread and InvalidStateException is thrown
 * immediately with the same message.
 */
package com.nortaro.sds.platform.experiment.validation;

import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController.IPreStartRunValidator;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.memory.ISDSMemoryEstimator;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PreStartRunMemoryValidator implements IPreStartRunValidator {

    public String getName() {
        return null;
    }

    public void validate(DomainObjectHolder domainObjectHolder,IInstrument instrument) throws InvalidStateException {
    	 
        IExperiment exp = (IExperiment) domainObjectHolder.getDomainObject();
    	
    	int collectionPoints = exp.getTCProtocol().getTotalCollectionPoints();
    	// For example, 40 collection points on an instrument with 6 bins gives 240 images.
    	int numberOfImages = collectionPoints * instrument.getSpectraBins().length;
    	
    	ISDSMemoryEstimator estimator = (ISDSMemoryEstimator)SDSApplicationContextFactory.buildContext().getBean("SDSMemoryEstimator");
    	
    	if(!MemoryUtils.available(estimator.memoryByRun(numberOfImages) + estimator.memoryByAnalysis(numberOfImages))) {
    		
    		// Declared final so the anonymous Runnable can capture it; the same text also goes
    		// into the exception.
    		final String msg = I18nHelper.getMessage(PreStartRunMemoryValidator.class, "PreStartRunMemoryValidator.LowMem", new String[]{exp.getName()});
    		
    		SwingUtilities.invokeLater(new Runnable(){
    			public void run(){
    				JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), msg, 
    		                   I18nHelper.getMessage(PreStartRunMemoryValidator.class, "PreStartRunMemoryValidator.Error"), 
    		                   JOptionPane.ERROR_MESSAGE);
    			}
    		});
    		
    		throw new InvalidStateException(msg);
    		 
    	}

    }

}
