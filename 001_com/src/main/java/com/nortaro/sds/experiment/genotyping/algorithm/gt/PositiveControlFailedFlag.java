/*
 * Flags wells whose positive-control marker tasks received the wrong genotype call. It runs only
 * when the metrics hold a GTAnalysisSession under AnalysisSession.class. For each well it checks
 * the marker tasks named as controls and looks up that marker's result in the session. It then
 * compares the call with the allele that task expects.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.experiment.genotyping.IGenotypingModule;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.MarkerTask;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PositiveControlFailedFlag extends AbstractAnalysisFlag {
    /**
     * Task names that mark a positive control; a marker task's task string is matched against
     * these by equals.
     */
    private static Set CONTROL_TASKS = new HashSet();

    static {
        CONTROL_TASKS.add("PC_ALLELE_1");
        CONTROL_TASKS.add("PC_ALLELE_2");
        CONTROL_TASKS.add("PC_ALLELE_BOTH");
    }

    public String getId() {
        return I18nHelper.getMessage(PositiveControlFailedFlag.class, "PositiveControlFailedFlag.PCFAIL");
    }

    public String getAcronym() {
        return I18nHelper.getMessage(PositiveControlFailedFlag.class, "PositiveControlFailedFlag.PCFAIL");
    }

    public String getName() {
        return I18nHelper.getMessage(PositiveControlFailedFlag.class, "PositiveControlFailedFlag.PCFAIL_NAME");
    }

    public String getAttribute() {
        return "";
    }

    public String getDescription() {
        return I18nHelper.getMessage(PositiveControlFailedFlag.class, "PositiveControlFailedFlag.PCFAIL_DESCRIPTION");
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
        AnalysisSession session = (AnalysisSession) metrics.get(AnalysisSession.class);

        // With no session, or a session of another type, no well is flagged.
        if (session == null || !(session instanceof GTAnalysisSession)) {
            return;
        }
        GTAnalysisSession gtSession = (GTAnalysisSession) session;

        // The array index is passed on as the well number for the session lookup, so each
        // flagable's position must equal its well number.
        for (int i = 0; i < flagables.length; i++) {
            flagByWell(flagables, gtSession, i);
        }
    }

    private void flagByWell(IFlagable[] flagables, GTAnalysisSession gtSession, int i) {
        // Every flagable is cast to IWell, which matches the type given by getFlagableType.
        IWell well = (IWell) flagables[i];
        MarkerTask[] mtasks = well.getMarkerTasks();
        for (MarkerTask markerTask : mtasks) {
            if (CONTROL_TASKS.contains(markerTask.getTask())) {
                GTResult gtResult = gtSession.getResult(i, markerTask.getMarker());
                // A control with no result in the session is skipped, so it never flags the well.
                if (gtResult != null) {
                    // calls: 1 - allele1, 2 - both alleles, 3 - allele2
                    if (
                            ("PC_ALLELE_1".equals(markerTask.getTask()) && gtResult.getCall() != IGenotypingModule.ALLELE_X) ||
                                    ("PC_ALLELE_2".equals(markerTask.getTask()) && gtResult.getCall() != IGenotypingModule.ALLELE_Y) ||
                                    ("PC_ALLELE_BOTH".equals(markerTask.getTask()) && gtResult.getCall() != IGenotypingModule.ALLELE_XY)
                    ) {
                        // For example, a PC_ALLELE_1 task whose call is ALLELE_XY flags the well.
                        // The break then skips the well's remaining tasks, so the flag is added
                        // only once.
                        flagables[i].addFlag(PositiveControlFailedFlag.this);
                        break;
                    }
                }
            }
        }
    }

    public Class getMetricsGeneratingClass() {
        return IGTAnalysis.class;
    }

    public Class getFlagableType() {
        return IWell.class;
    }

    public boolean isLastAnalysisStep() {
        return true;
    }
}
