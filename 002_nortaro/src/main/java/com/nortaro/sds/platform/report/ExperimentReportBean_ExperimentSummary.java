/*
 * Read-only bean that gives a report one experiment's summary values, with each getter reading the
 * wrapped IExperiment on every call. Names pass through StringUtils.truncateStringValue, counts
 * come from ExperimentUtils or the plate, and the instrument type id is turned into a display name
 * through the instrumentManager bean. The result-well count looks only at the first analysis
 * session the map yields. Some getters return null when a value is absent, such as the run
 * duration without valid times or the instrument name without a run.
 */
package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExperimentReportBean_ExperimentSummary {

    /**
     * Looks up the run-duration message keys against this class.
     */
    private I18nHelper i18n = new I18nHelper(ExperimentReportBean_ExperimentSummary.class);
    private IExperiment experiment;


    public ExperimentReportBean_ExperimentSummary(IExperiment experiment) {
        super();
        this.experiment = experiment;
    }

    public String getExperimentName() {
        return StringUtils.truncateStringValue(experiment.getName());
    }

    public Date getRunStartTime() {
        return (experiment.getRunStartTime());
    }

    public Date getRunEndTime() {
        return (experiment.getRunEndTime());
    }

    public String getFileName() {
        return StringUtils.truncateStringValue(experiment.getFile().getName());
    }

    /**
     * Formats the time between run start and end as whole minutes and seconds, dropping
     * milliseconds and never folding minutes into hours. Example: 125000 ms gives sec 125 % 60 = 5
     * and min 125 / 60 = 2, filling the minutes-seconds message with "2" and "5"; 45000 ms gives
     * min 0, so only "45" goes into the seconds message.
     */
    public String getRunDuration() {
        Date start = experiment.getRunStartTime();
        Date end = experiment.getRunEndTime();
        // Null when either time is missing or the end is not strictly after the start, equal times
        // included.
        if ((start != null) && (end != null) && (end.after(start))) {
            long duration = end.getTime()-start.getTime();
            long sec = (duration/1000)%60;
            long min = (duration/1000)/60;
            if (min > 0) {
                String minutes = String.valueOf(min);
                String seconds = String.valueOf(sec);
                //show both minutes and seconds
                return i18n.getMessage("ExperimentSummary.RUN_DURATION_MINUTES_SECONDS", new String[]{minutes, seconds});
            } else {
                //show only seconds
                String seconds = String.valueOf(sec);
                return i18n.getMessage("ExperimentSummary.RUN_DURATION_SECONDS", new String[]{seconds});
            }
        } else {
            return (null);
        }

    }

    public String getExperimentType() {
        return (I18nHelper.getExperimentTypeName(experiment.getExperimentType()));
    }

    public String getPlateName() {
        return experiment.getPlate().getName();
    }

    public Date getModifiedDate() {
        return experiment.getModifiedDate();
    }

    public int getUsedWellCount() {
        return ExperimentUtils.getUsedWellCount(experiment.getPlate());
    }

    public int getFlaggedWellCount() {
        return ExperimentUtils.getFlaggedWellCount(experiment.getPlate());
    }

    public int getSampleCount() {
        Collection<ISample> samples = ExperimentUtils.getSamplesUsedInPlate(experiment.getPlate());
        // A null collection counts as zero samples.
        if (samples != null) {
            return samples.size();
        }
        return 0;

    }

    public int getProcessedWellCount() {
        return ExperimentUtils.getProcessedWellCount(experiment.getPlate());
    }

    public int getProbeCount() {
        return experiment.getPlate().getNumberOfReagents();
    }

    public int getTotalWellCount() {
        return experiment.getPlate().getWellCount();
    }

    public int getResultWellCount() {
        return countWellsWithResults();
    }

    public String getComments() {
        return experiment.getDescription();
    }

    public String getOperator() {
        return experiment.getOperator();
    }

    /**
     * Null when the experiment has no run or the run has no profile.
     */
    public String getInstrumentName() {
        String instrName = null;
        InstrumentProfile instrProfile = getInstrumentProfile();
        if (instrProfile != null) {
            instrName = instrProfile.getInstrumentName();
        }

        return instrName;
    }

    /**
     * Returns the name of the registered type whose ID equals the experiment's type id. With no
     * match, or on any exception from the context, the manager or the loop, the raw id comes back;
     * a null id makes id.equals throw inside the loop, and the catch then returns null.
     */
    public String getInstrumentType() {
        String id = experiment.getInstrumentTypeId();
        //now check in the registry for the actual name
        //if anything goes wrong, just return the imperfect id instead
        try {
            IInstrumentManager manager = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager"); 
            for (InstrumentType t : manager.getRegisteredInstrumentTypes()) {
                if (id.equals(t.getID())) {
                    return t.getName();
                }
            }
            return id;
        } catch (Exception ignore) {
            return id;
        }
    }

    /**
     * Counts distinct well numbers among the results of the first session the map iterates, so
     * several results for one well count once: results for wells 1, 1 and 2 give 2. A null or
     * empty map gives 0.
     */
    private int countWellsWithResults() {
        Map<String, AnalysisSession> analysisSessionMap = experiment.getAnalysisSessionMap();
        if (analysisSessionMap != null && analysisSessionMap.size() > 0) {
            AnalysisSession firstAnalysisSession = experiment.getAnalysisSessionMap().values().iterator().next();
            AnalysisResult[] results = firstAnalysisSession.getAnalysisResults();
            Set<Integer> wellNumberSet = new HashSet<Integer>();
            for (AnalysisResult result : results) {
                wellNumberSet.add(result.getWellNumber());
            }
            return wellNumberSet.size();
        } else {
            return 0;
        }
    }

    /**
     * Obtains the instrument profile from the experiment's run.
     * @return the instrument profile, or null if the experiment has no run
     */
    private InstrumentProfile getInstrumentProfile() {
        InstrumentProfile instrProfile = null;

        ExperimentRun run = experiment.getExperimentRun();
        if (run != null) {
            instrProfile = run.getInstrumentProfile();
        }

        return instrProfile;
    }

}
