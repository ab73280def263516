/*
 * Assembles analysis flag lists and caches result persister names from a contributor. newFlags and
 * newRTFlags each return a fresh list. In both, the flags from the helper methods are sorted
 * case-insensitively by name, and then the four Ct algorithm failure flags are appended in fixed
 * order. The persister names are looked up lazily and shared through a static field.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.analysis.BaselineAlgoFailedFlag;
import com.nortaro.sds.experiment.gex.analysis.CtAlgoFailedFlag;
import com.nortaro.sds.experiment.gex.analysis.ExponentialAlgoFailedFlag;
import com.nortaro.sds.experiment.gex.analysis.HighStdFlag;
import com.nortaro.sds.experiment.gex.analysis.NTCHasCtFlag;
import com.nortaro.sds.experiment.gex.analysis.OutlierInReplicateGroupFlag;
import com.nortaro.sds.experiment.gex.analysis.ThresholdingAlgoFailedFlag;
import com.nortaro.sds.platform.algorithms.ct.BadPassiveReferenceFlag;
import com.nortaro.sds.platform.algorithms.ct.EmptyWellFlag;
import com.nortaro.sds.platform.algorithms.ct.HighRelativeNoiseFlag;
import com.nortaro.sds.platform.algorithms.ct.NoAmplificationFlag;
import com.nortaro.sds.platform.algorithms.ct.NoiseSpikesFlag;
import com.nortaro.sds.platform.algorithms.multicomponent.FluorescenceOffscaleFlag;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IExperimentContributorManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GExFactory  {
    
    /**
     * Null until the first getContributedResultPersisterNames call. From then on every caller gets
     * this same mutable list, so a change made by one caller is seen by all.
     */
    private static List<String> sPersisterNames;

    /**
     * Sorts nine flags: empty well, offscale, passive reference, the four RT flags and the two
     * statistics flags. It then appends the four Ct flags, giving thirteen in total.
     */
    public static List<IAnalysisFlag> newFlags() {
	    List<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();
        flags.add(new EmptyWellFlag());
        flags.add(new FluorescenceOffscaleFlag());
        flags.add(new BadPassiveReferenceFlag());
        addRTFlagsExcludingCTAlgo(flags);
        addGExStatisticsFlags(flags);
        Collections.sort(flags, IAnalysisFlag.CASE_INSENSITIVE_NAME_ORDER);
        addCtAlgoFlags(flags);  // appended after sorting, so they stay at the end in fixed order
	    return flags;
	}
	
	/**
	 * Sorts the four RT flags, then appends the four Ct flags, giving eight in total.
	 */
	public static List<IAnalysisFlag> newRTFlags() {
        List<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();
        addRTFlagsExcludingCTAlgo(flags);
        Collections.sort(flags, IAnalysisFlag.CASE_INSENSITIVE_NAME_ORDER);
        addCtAlgoFlags(flags);  // appended after sorting, so they stay at the end in fixed order
        return flags;
    }

    /**
     * The order written here is the order in the output, because callers add these after sorting.
     */
    private static void addCtAlgoFlags(List<IAnalysisFlag> flags) {
        flags.add(new ExponentialAlgoFailedFlag());
        flags.add(new BaselineAlgoFailedFlag());
        flags.add(new ThresholdingAlgoFailedFlag());
        flags.add(new CtAlgoFailedFlag());
    }

    private static void addRTFlagsExcludingCTAlgo(List<IAnalysisFlag> flags) {
        flags.add(new NTCHasCtFlag());
        flags.add(new HighRelativeNoiseFlag());
        flags.add(new NoiseSpikesFlag());
        flags.add(new NoAmplificationFlag());
    }

    private static void addGExStatisticsFlags(List<IAnalysisFlag> flags) {
        flags.add(new HighStdFlag());
        flags.add(new OutlierInReplicateGroupFlag());
    }

    /**
     * The field is assigned before the bean lookup, so if the lookup throws, later calls return
     * the empty list and never retry. With no contributor for MC, or one without a persister name,
     * the list stays empty.
     */
    public static List<String> getContributedResultPersisterNames() {
        if (sPersisterNames == null) {
            sPersisterNames = new ArrayList<String>();
            IExperimentContributorManager mgr = (IExperimentContributorManager) SDSApplicationContextFactory.buildContext()
                    .getBean("experimentContributorManager");
            IExperimentContributor contributor = mgr.getExperimentContributor("MC");
            if (contributor != null && contributor.getResultPersisterName() != null) {
                sPersisterNames.add(contributor.getResultPersisterName());
            }
        }
        return sPersisterNames;
    }

}
