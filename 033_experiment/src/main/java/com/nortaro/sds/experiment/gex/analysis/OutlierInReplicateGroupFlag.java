package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.algorithms.shared.numerics.Grubb;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flag an outlier within a replicate group. 
 *
 */
public class OutlierInReplicateGroupFlag extends AbstractAnalysisFlag{

    private static final I18nHelper i18nHelper = new I18nHelper(OutlierInReplicateGroupFlag.class);
    private String ORG = "OutlierInReplicateGroupFlag.ORG";
    private String NAME = "OutlierInReplicateGroupFlag.NAME";
    private String DESCRIPTION = "OutlierInReplicateGroupFlag.DESCRIPTION";
	/** 
	 * {@inheritDoc}
	 */
	public String getId() {
		return i18nHelper.getMessage(ORG);
	}

	/** 
	 * {@inheritDoc}
	 */
	public String getAcronym() {
		return "OUTLIERRG";
	}

	/** 
	 * {@inheritDoc}
	 * <p>
	 * Here name is long form of acronym.
	 */
	public String getName() {
        return i18nHelper.getMessage(NAME);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
        return i18nHelper.getMessage(DESCRIPTION);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAttribute() {
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public Class getMetricsGeneratingClass() {
		return ICtBasedMetricsAnalysis.class;
	}

	/**
	 * {@inheritDoc}
	 */
	public Class getFlagableType() {
		return IWell.class;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isLastAnalysisStep() {
		return false;
	}
	
	
	@SuppressWarnings("unchecked")
	public void doFlagging(IFlagable[] flagables, Map metrics) {
		GExAnalysisSession session = (GExAnalysisSession) metrics.get(GExAnalysisSession.class);
		List<IReplicateGroup> groups = (List<IReplicateGroup>) metrics.get(IReplicateGroup.class);

		for (int i = 0; i < groups.size(); i++) {  // for each group
			IReplicateGroup group = groups.get(i);
			if (!group.getGroupName().equals("EMPTY_WELL")) {  // except for empty wells
				IDetector[] detectors = group.getDetectors();
				// Only groups with exactly one detector are tested. Groups with several detectors
				// are never flagged.
				if (detectors.length == 1) { // single detector Replicate Groups
					for (int j = 0; j < detectors.length; j++) { // for each detector
						IDetector detector= detectors[j];
						if (!"NTC".equals(group.getDetectorTask(detector))) { // on each non-ntc detector
							flagByDetector(session, group, detector);
						}
					}
				}
			}
		}		
	}
	
	/**
	 * @param wells the wells to filter
	 * @return the wells that are not manually omitted
	 */
	private static List<IWell> rejectOmittedWells(List<IWell> wells) {
		
		List<IWell> unomittedWells = new ArrayList<IWell>();
		for (IWell well : wells) {
			if(!well.isOmittedManually()){
				unomittedWells.add(well);
			}
		}
		return unomittedWells;
	}

	/**
	 * @param session the analysis session holding the results
	 * @param group the replicate group
	 * @param detector the detector to check
	 */
	@SuppressWarnings("unchecked")
	private void flagByDetector(GExAnalysisSession session, IReplicateGroup group, IDetector detector) {
		List<IWell> allWells = group.getWells();
		// Manually omitted wells are dropped before the test. Indexes of ctValues and isOutlier
		// match this filtered list, not allWells.
		List<IWell> wells = OutlierInReplicateGroupFlag.rejectOmittedWells(allWells);
		double[] ctValues = new double[wells.size()];
		// This is the largest cycle count among the kept wells. It stays 0 when every well is
		// omitted.
		int maxCycle = 0;
		for (int i = 0; i < wells.size(); i++) { // for each well
			IWell well = wells.get(i);
			GExResult result = session.getResult(well.getIndex(), detector);
			maxCycle = Math.max(maxCycle,result.getCycleCount());
			// NaN is only a placeholder. The fill value, maxCycle, is known only after this loop
			// has seen every well.
			ctValues[i] = result.isExpressed()? result.getCt():Double.NaN;
		}
		// non-expressed wells take the maximum cycle as their Ct
		for (int i = 0; i < ctValues.length; i++) {
			if(Double.isNaN(ctValues[i])){
				// For example, with counts of 40 and 45 in the group, every non-expressed well
				// takes Ct 45.
				ctValues[i]=maxCycle;
			}
		}
		boolean[] isOutlier = new boolean[ctValues.length];
		// isOutlier is filled in the same order as ctValues, which matches wells.
		Grubb.removeOutliers(ctValues, 0.25, isOutlier, maxCycle);
		for (int i = 0; i < isOutlier.length; i++) {
			if (isOutlier[i]){
				// The flag goes onto the IWell itself, not through a flagables array.
				wells.get(i).addFlag(this);
			}
		}
	}


}
