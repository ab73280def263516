/*
 * Flags markers whose cluster count from the genotyping analysis falls outside the range 2 to 3.
 * The counts come from the metrics map as a Map of IMarker to Integer under
 * IGTAnalysis.NUMBER_OF_CLUSTER. The flagables argument is not used; markers are reached through
 * the map's keys.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;

import java.util.Map;

public class NumberOfClustersFlag extends AbstractAnalysisFlag {

    public String getId() {
        return "NOC"; //NOC - number of cluster
    }

    public String getAcronym() {
        return I18nHelper.getMessage(NumberOfClustersFlag.class, "NumberOfClustersFlag.CLUSTER_ACRONYM");
    }

    public String getName() {
        return I18nHelper.getMessage(NumberOfClustersFlag.class, "NumberOfClustersFlag.NAME");
    }

    public String getAttribute() {
        return "";
    }

    public String getDescription() {
        return I18nHelper.getMessage(NumberOfClustersFlag.class, "NumberOfClustersFlag.DESCRIPTION");
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
        // An unchecked cast; if no counts were stored under this key, nothing is flagged.
        Map<IMarker, Integer> nclustersByMarker = (Map<IMarker, Integer>) metrics.get(IGTAnalysis.NUMBER_OF_CLUSTER);

        if (nclustersByMarker != null) {
            for (Map.Entry<IMarker, Integer> entry : nclustersByMarker.entrySet()) {
                // Unboxes the count, so a null value throws NullPointerException.
                int noc = entry.getValue(); //number of cluster
                // For example, 1 or 4 clusters flag the marker, while 2 or 3 do not.
                if (noc < 2 || noc > 3) {
                    entry.getKey().addFlag(NumberOfClustersFlag.this);
                }
            }
        }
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
