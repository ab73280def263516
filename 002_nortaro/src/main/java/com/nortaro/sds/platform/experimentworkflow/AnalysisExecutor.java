package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A helper class used to perform full run analysis of the experiment.
 *
 * This class is a wrapper to call
 * {@link IExperiment#analyze()} method.
 */
public class AnalysisExecutor
{
    private static final Logger LOGGER = Logger.getLogger(AnalysisExecutor.class);
    private IExperiment mExperiment;

    public AnalysisExecutor(IExperiment exp)
    {
        mExperiment = exp;
    }

    /**
     * Perform analysis
     */
    public void execute()
    {
        try {
            // Analysis runs on the calling thread. Only the resulting update map is posted to the
            // AWT event queue.
            Map updateMap = mExperiment.analyze();
            // The final-analysis flag is set only when analyze returns normally. On an exception
            // it stays as it was, and a localized error is shown.
            mExperiment.setFinalAnalysisCompleted(true);
            ExperimentUtils.updateExperimentOnAWTEventQueue(mExperiment, updateMap);
         } catch (Exception e) {
            LOGGER.error(e);
            e.printStackTrace();
            String msg = I18nHelper.getMessage(AnalysisExecutor.class, "AnalysisExecutor.SOME_ERROR");
            Application.getInstance().getActiveDesktop().showError(msg);
        }
    }
}
