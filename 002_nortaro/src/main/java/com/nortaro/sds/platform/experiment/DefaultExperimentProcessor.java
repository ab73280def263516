/*
 * Runs an experiment's analysis through a commons-chain pipeline that subclasses name through
 * getAnalysisPipelineName, with extra commands appended from getAppendableAnalysisCommands.
 * analyze puts the experiment, a copy of the raw data and the preprocessing settings into an
 * AnalysisContext, checks memory, executes the chain and returns the context as the result map.
 * Algorithm failures are reported on the active desktop rather than thrown. The hooks
 * configContext, isValidate and postUpdate do nothing by default.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.MissingCalibratedDyeException;
import com.nortaro.sds.platform.algorithms.NoDataAlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.memory.ISDSMemoryEstimator;
import com.nortaro.sds.platform.memory.MemoryUtils;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.pipeline.PreprocessingTask;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Chain;
import org.apache.commons.chain.Command;
import org.apache.log4j.Logger;

public abstract class DefaultExperimentProcessor implements IExperimentProcessor
{
    private static final I18nHelper I18N_HELPER = new I18nHelper(DefaultExperimentProcessor.class);
    protected static final Command[] EMPTY_COMMANDS = new Command[0];
    private static final Logger LOGGER = Logger.getLogger(DefaultExperimentProcessor.class);

    protected DefaultExperimentProcessor()
    {
    }

    @SuppressWarnings("unchecked")
    public Map analyze(IExperiment experiment, List rawDatas, boolean bRealTimeMonitoring)
    {
    	// The pipeline works on this copy, so adding to or removing from the caller's list
    	// afterwards does not affect it.
    	List copyOfRawData = new ArrayList(rawDatas);
        AnalysisContext context = null;
        // An experiment still in INIT state is not analyzed, and null is returned.
        if (! experiment.getRunState().equals(RunState.INIT))
        {
            Chain pipeline = createAnalysisPipeline(experiment);
            context = new AnalysisContext();
            if (experiment.isFinalAnalysisCompleted())
            {
                // Reuse the experiment's existing spectra instead of preprocessing again
                context.getExcludedCommandTypes().add(PreprocessingTask.class);
                // Only four fields are copied into a fresh MulticomponentData; if the experiment
                // has none, an empty one is still put under spectra-data.
                MulticomponentData mcd = new MulticomponentData();
                MulticomponentData expMCD = experiment.getMulticomponentData();
                if (expMCD != null)
                {
                    mcd.setSpectraData(experiment.getMulticomponentData().getRawData());
                    mcd.setSubtractedSpectraData(experiment.getMulticomponentData().getSubtractedRawData());
                    mcd.setSampleTemperatures(experiment.getMulticomponentData().getSampleTemperatures());
                    mcd.setTCStageFlags(experiment.getMulticomponentData().getTCStageFlags());
                }
                context.put("spectra-data", mcd);
            }
            context.put("preproc-type", "normal");
            context.put("Experiment", experiment);
            context.put("IRawData", copyOfRawData);
            configContext(context);
            try
            {
            	MulticomponentData mcData = experiment.getMulticomponentData();
            	// With neither raw data nor stored multicomponent data there is nothing to
            	// analyze, so null is returned before any analysis flags are cleared.
            	if ((rawDatas == null || rawDatas.size() == 0) && mcData == null) {
            		return null;
            	}
            	experiment.clearAnalysisFlags();
            	manageMemory(experiment, copyOfRawData);
                pipeline.execute(context);
                return context;
            }
            catch (NoDataAlgorithmException noDataAlgorithmException) {
            }
            catch (AlgorithmException algorithmException) {
            	// A missing calibrated dye gets a localized message naming the dye and the
            	// algorithm, while other algorithm failures show their own message.
            	// NoDataAlgorithmException is caught silently above, and after each caught
            	// exception the partly filled context is returned.
            	String message;
            	if (algorithmException.getCause() instanceof MissingCalibratedDyeException) {
                    MissingCalibratedDyeException missingCalibratedDyeException = (MissingCalibratedDyeException)algorithmException.getCause();
            		String[] arguments =
            		{
            				missingCalibratedDyeException.getMissingDyeName(),
                            algorithmException.getAlgorithmDescription()
            		};
            		message = I18N_HELPER.getMessage("DefaultExperimentProcessor.MissingCalibratedDyeException", arguments);
            	} else {
            		message = algorithmException.getMessage();
            	}
                algorithmException.printStackTrace();
                Application.getInstance().getActiveDesktop().showError(message);
            }
            catch (Exception exception)
            {
                Application.getInstance().getActiveDesktop().showException(exception);
                exception.printStackTrace();
            }
        }
        return context;
    }

	/**
	 * Skipped once final analysis is done; otherwise the estimator's bytes for this many raw data
	 * items plus a 2 MiB margin must fit in free memory. Example: an estimate of 50 MiB with 51
	 * MiB free needs 52 MiB, so OutOfMemoryError is thrown, and because it is an Error it passes
	 * the catch of Exception in analyze and reaches the caller.
	 */
	protected void manageMemory(IExperiment experiment, List copyOfRawData) {
		if (!experiment.isFinalAnalysisCompleted()) {
		    ISDSMemoryEstimator estimator = 
		        (ISDSMemoryEstimator) SDSApplicationContextFactory.buildContext().getBean("SDSMemoryEstimator");
		      
		      long numberOfBytes = estimator.memoryByAnalysis(copyOfRawData.size());
		      long freeMemory = MemoryUtils.freeMemory();
		      long requiredMemory = numberOfBytes + 2097152L;
		      if (requiredMemory > freeMemory)
		      {
		          // Shifting right by 20 turns bytes into whole MiB, rounding down.
		          MemoryUtils.LOGGER.debug("Insufficient memory. Free " + (freeMemory >> 20) + "MB; " +
		                  "Required: " + (requiredMemory >> 20) + "MB.");
		          throw new OutOfMemoryError();
		      }
		}
	}
    
    /**
     * Fetches the chain bean by name and adds every appendable command after the commands it
     * already holds.
     */
    protected Chain createAnalysisPipeline(IExperiment experiment)
    {
        Chain pipeline = (Chain)SDSApplicationContextFactory.buildContext().getBean(getAnalysisPipelineName());
        for (Command command : getAppendableAnalysisCommands())
        {
            pipeline.addCommand(command);
        }
        return pipeline;
    }

    public void configContext(AnalysisContext context)
    {
    }
    
    protected abstract String getAnalysisPipelineName();

    public String getVersion()
    {
        return null;
    }

    /**
     * Accepts every value unless overridden.
     */
    public boolean isValidate(Object toValidate, Object arg, String propertyName)
    {
        return true;
    }

    public void postUpdate(Object toValidate, String propertyName)
    {
    }

    public Command[] getAppendableAnalysisCommands()
    {
        return EMPTY_COMMANDS;
    }
}
