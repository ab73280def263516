/*
 * Decides whether an RNaseP run passes by comparing the quantity spread of the 5K and 10K samples
 * in a GEx analysis session, then wraps that verdict in a calibration bean taken from the Spring
 * context. analyze checks the parameter map, doRNasePRunAnalyze computes the pass flag, and
 * constructCalibration fills the bean from the default instrument and the experiment. The class
 * keeps no per-call state, so one instance can serve repeated runs.
 */
package com.nortaro.sds.experiment.calibration.rnasep.pipeline;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.AbstractInstrument;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.Map;

import org.apache.log4j.Logger;

public class RNasePRunAnalysis {

    private static final Logger LOGGER = Logger.getLogger(RNasePRunAnalysis.class);

    /**
     * Analyzes the run and builds the RNaseP calibration from it.
     *
     * @param analysisParams the parameters of analysis, holding the "AnalysisSession"
     *                       map and the "Experiment"
     * @return the RNaseP calibration
     */
    public IRNasePCalibration analyze(Map analysisParams) {
        // A null map is rejected with a localized message before any lookup is attempted.
        if (analysisParams == null)
            throw new IllegalArgumentException(I18nHelper.getMessage(RNasePRunAnalysis.class, "BGCalibrationAnalysis.ERR_MSG_ANALYSIS_PARA_NOT_EXISTING"));

        // The "AnalysisSession" entry must be a map keyed by session kind; only its "GEx" entry is
        // read and checked here.
        Map<String, AnalysisSession> sessionMap = (Map) analysisParams.get("AnalysisSession");
        GExAnalysisSession gexSession = (GExAnalysisSession) sessionMap.get("GEx");
        if (gexSession == null)
            throw new IllegalArgumentException(I18nHelper.getMessage(RNasePRunAnalysis.class, "BGCalibrationAnalysis.ERR_MSG_NULL_ANALYSIS_SESSION"));

        IExperiment exp = (IExperiment) analysisParams.get("Experiment");
        // instanceof is false for null, so this rejects a missing experiment as well as one of the
        // wrong type.
        if (!(exp instanceof IExperiment))
            throw new IllegalStateException(I18nHelper.getMessage(RNasePRunAnalysisTask.class, "BGCalibrationAnalysisTask.ERR_MSG_EXP_NOT_EXISTING"));

        return doRNasePRunAnalyze(gexSession, exp);
    }

    private IRNasePCalibration doRNasePRunAnalyze(GExAnalysisSession analysisSession, IExperiment exp) {
        // The pass flag is computed first because the calibration bean is filled with it.
        boolean isPassed = calculateRNasePResult(analysisSession);

        IRNasePCalibration calib = constructCalibration(isPassed, exp);

        return calib;
    }

    private IRNasePCalibration constructCalibration(boolean isPassed, IExperiment exp) {
        // A new calibration bean is requested from the application context on each call.
        IRNasePCalibration calib = (IRNasePCalibration) SDSApplicationContextFactory.buildContext().getBean("RNasePCalibrationBean");

        IInstrumentManager manager = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
        IInstrument ins = manager.getDefaultInstrument();
        // Without a default instrument, operator and instrument fields stay unset, but temperature
        // and the pass flag are still set.
        if (ins != null) {
            calib.setOperator(exp.getOperator());
            calib.setInstrumentID(ins.getID());
            calib.setInstrumentType(ins.getTypeString());
            calib.setFilterNames(ins.getSpectraBins());
            // The cast requires the default instrument to be an AbstractInstrument.
            calib.setThermalBlock(((AbstractInstrument) ins).getCurrentBlock());
        }
        calib.setTemperature(60.0);
        calib.setPassed(isPassed);

        return calib;
    }

    private boolean calculateRNasePResult(GExAnalysisSession analysisSession) {
        if (analysisSession == null)
            return false;

        GExResult[] results = (GExResult[]) analysisSession.getAnalysisResults();
        if (results == null || results.length == 0)
            return false;

        // -1 marks a sample as not yet seen, so only the first result named 5K or 10K is used and
        // later duplicates are ignored.
        double meanQty5K = -1;
        double meanQty10K = -1;
        double stdDev5K = -1;
        double stdDev10K = -1;
        for (int i = 0; i < results.length; i++) {
            ISample s = results[i].getSample();
            if (s == null)
                continue;

            // Only the exact names "5K"/"5k" and "10K"/"10k" match; other samples are skipped.
            if ("5K".equals(results[i].getSample().getName()) || "5k".equals(results[i].getSample().getName())) {
                if (meanQty5K == -1) {
                    meanQty5K = results[i].getQuantityAverage();
                    stdDev5K = results[i].getQuantityStddev();
                }
            } else if ("10K".equals(results[i].getSample().getName()) || "10k".equals(results[i].getSample().getName())) {
                if (meanQty10K == -1) {
                    meanQty10K = results[i].getQuantityAverage();
                    stdDev10K = results[i].getQuantityStddev();
                }
            }

            // passes only when the 5K and 10K ranges (mean +/- 3 stddev) do not overlap
            if (meanQty5K != -1 && meanQty10K != -1) {
                // Example: 5K mean 100, stddev 5 gives an upper bound of 115; 10K mean 200, stddev
                // 10 gives a lower bound of 170; 115 < 170, so the run passes, while a 10K stddev
                // of 35 gives 95 and fails.
                if (meanQty5K + 3 * stdDev5K < meanQty10K - 3 * stdDev10K)
                    return true;

                return false;
            }
        }

        // Reached when the 5K or 10K sample never appears among the results.
        return false;
    }

    public String getVersion() {
        return "1.0.0";
    }
}
