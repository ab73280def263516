/*
 * Flags markers where any of the three genotype clusters (allele X, both alleles, allele Y) holds
 * at least one sample but no more than the threshold. For each marker name in the
 * GTAnalysisSession, it counts that marker's results by call and tests each non-empty count
 * against the numeric criteria. Empty clusters never trigger the flag.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.experiment.genotyping.IGenotypingModule;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;

import java.util.Map;

public class SmallClusterFlag extends AbstractAnalysisFlag {
    private static final double DEFAULT_THRESHOLD = 2.0;

    protected void init() {
        // By default a cluster of 1 or 2 samples flags the marker.
        mFlagCriteria = new NumericFlagCriteria(DEFAULT_THRESHOLD, NumericFlagCriteria.Operator.LESS_THAN_EQUAL_TO);
    }

    public String getId() {
        return I18nHelper.getMessage(SmallClusterFlag.class, "SmallClusterFlag.SMCLUSTER");
    }

    public String getAcronym() {
        return I18nHelper.getMessage(SmallClusterFlag.class, "SmallClusterFlag.SMCLUSTER");
    }

    public String getName() {
        return I18nHelper.getMessage(SmallClusterFlag.class, "SmallClusterFlag.SMCLUSTER_NAME");
    }

    public String getAttribute() {
        return I18nHelper.getMessage(SmallClusterFlag.class, "SmallClusterFlag.SMCLUSTER_ATTRIBUTE");
    }

    public String getDescription() {
        return I18nHelper.getMessage(SmallClusterFlag.class, "SmallClusterFlag.SMCLUSTER_DESCRIPTION");
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
        AnalysisSession session = (AnalysisSession) metrics.get(AnalysisSession.class);

        if (session == null || !(session instanceof GTAnalysisSession)) {
            return;
        }
        GTAnalysisSession gtSession = (GTAnalysisSession) session;

        String[] markers = gtSession.getMarkers();

        for (String marker : markers) {
            // Names come from getMarkers, so each one is in the marker index and the array is not
            // null.
            GTResult[] gtResults = gtSession.getResults(marker);

            if (gtResults.length > 0) {
                // Every result in the array shares one marker name, so the first result supplies
                // the IMarker to flag.
                IMarker mark = gtResults[0].getMarker();
                flagByMarker(gtResults, mark);
            }
        }
    }

    private void flagByMarker(GTResult[] gtResults, IMarker mark) {
        int[] samplePoints = countSamples(gtResults);

        for (int sp : samplePoints) {
            // Zero counts are skipped. For example, counts {5, 0, 2} skip the 0, and 2 <= 2 flags
            // the marker. The break keeps it to one flag per marker.
            if (sp > 0 && getCriteria().isSatisfied(new Double(sp))) {
                mark.addFlag(SmallClusterFlag.this);
                break;
            }
        }
    }

    private int[] countSamples(GTResult[] gtResults) {
        int[] result = new int[3];
        for (GTResult gtResult : gtResults) {
            // Calls other than the three allele constants are not counted in any cluster.
            switch (gtResult.getCall()) {
                case IGenotypingModule.ALLELE_X:
                    result[0]++;
                    break;
                case IGenotypingModule.ALLELE_XY:
                    result[1]++;
                    break;
                case IGenotypingModule.ALLELE_Y:
                    result[2]++;
                    break;
            }
        }

        return result;
    }

    public Class getMetricsGeneratingClass() {
        return IGTAnalysis.class;
    }

    public Class getFlagableType() {
        return IMarker.class;
    }

    public boolean isLastAnalysisStep() {
        return true;
    }
}
