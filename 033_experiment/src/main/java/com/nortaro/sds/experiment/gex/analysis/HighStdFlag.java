package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.algorithms.multicomponent.impl.SVector;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flag to identify the wells of a replicate group whose Ct standard deviation
 * is greater than the threshold.
 */

public class HighStdFlag extends AbstractAnalysisFlag {

	private static double DEFAULT_THRESHOLD = 0.5;

    private static final I18nHelper i18nHelper = new I18nHelper(HighStdFlag.class);
    private String HSD = "HighStdFlag.HSD";
    private String HIGHSD = "HighStdFlag.HIGHSD";
    private String NAME = "HighStdFlag.NAME";
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.analysis.AbstractAnalysisFlag#init()
	 */
	@Override
	protected void init() {
		// The comparison is strict, so a group is flagged only when its Ct stddev is above 0.5. A
		// stddev of exactly 0.5 is not flagged.
		this.mFlagCriteria=new NumericFlagCriteria(DEFAULT_THRESHOLD, NumericFlagCriteria.Operator.GREATER_THAN);
		
	}
	
	public String getId() {
		return i18nHelper.getMessage(HSD);
	}

    public String getAcronym() {
        return i18nHelper.getMessage(HIGHSD);
    }

    public String getName() {
        return i18nHelper.getMessage(NAME);
    }
    
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.analysis.IAnalysisFlag#doFlagging(com.nortaro.sds.platform.analysis.IFlagable[], java.util.Map)
	 */
	public void doFlagging(IFlagable[] flagables, Map metrics) {
		GExAnalysisSession session = (GExAnalysisSession) metrics.get(GExAnalysisSession.class);
		
		// Both the session and the group list must be in metrics under these class keys. A missing
		// group list throws NullPointerException at groups.size().
		List<IReplicateGroup> groups = (List<IReplicateGroup>) metrics.get(IReplicateGroup.class);

		
		for (int i = 0; i < groups.size(); i++) {  // for each group
			IReplicateGroup group = groups.get(i);
			// This is an exact match on the group name. A group with a null name throws
			// NullPointerException here.
			if (!group.getGroupName().equals("EMPTY_WELL")) {  // except for empty wells
				IDetector[] detectors = group.getDetectors();
				for (int j = 0; j < detectors.length; j++) { // for each detector
					IDetector detector= detectors[j];
					// The constant is on the left so that a detector with a null task counts as
					// non-NTC instead of throwing.
					if (!"NTC".equals(group.getDetectorTask(detector))) { // on each non-ntc detector
						flagByDetector(flagables, session, group, detector);
					}
				}
			}
		}		
	}

	/**
	 * @param flagables the flagables, indexed by well index
	 * @param session the analysis session holding the results
	 * @param group the replicate group
	 * @param detector the detector to check
	 */
	@SuppressWarnings("unchecked")
	private void flagByDetector(IFlagable[] flagables, GExAnalysisSession session, IReplicateGroup group,
			IDetector detector) {
		List<IWell> wells = group.getWells();
		List<IWell> filteredWells = new ArrayList<IWell>();
		List<Float> ctValues = new ArrayList<Float>();
		for (int i = 0; i < wells.size(); i++) { // for each well
			IWell well = wells.get(i);
			GExResult result = session.getResult(well.getIndex(), detector);
			// A Ct equal to the cycle count marks a well with no Ct. Such a well is left out of
			// both the stddev and the flagging. For example, with 40 cycles a Ct of 40.0 is
			// skipped and 39.5 is kept.
			if (result.getCt() != result.getCycleCount()) { // only for wells with a Ct below the cycle count
				ctValues.add(result.getCt());
				filteredWells.add(well);
			}
		}
		// calculate stddev for the group
		float ctStddev = SVector.stddev(ArrayUtils.toFloatArray(ctValues));
		
		// flag if greater than threshhold
		if ( this.mFlagCriteria.isSatisfied(new Double(ctStddev))) {
			for (IWell well: filteredWells) {
				// flagables is indexed by well index, so it must be long enough to cover every
				// well index in the group.
				flagables[well.getIndex()].addFlag(this);
			}
		}
	}

    /**
     * Returns the short description of the flag
     * @return the description
     */
    public String getDescription() {
        return I18nHelper.getMessage(HighStdFlag.class, "HighStdFlag.REPLICATE_GROUP");
    }
	
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.analysis.IAnalysisFlag#getMetricsGeneratingClass()
	 */
	public Class getMetricsGeneratingClass() {
		return ICtBasedMetricsAnalysis.class;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.analysis.IAnalysisFlag#getFlagableType()
	 */
	public Class getFlagableType() {
		return IWell.class;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.analysis.IAnalysisFlag#getAttribute()
	 */
	public String getAttribute() {
		return I18nHelper.getMessage(HighStdFlag.class, "HighStdFlag.CT_DEVIATION");
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.analysis.IAnalysisFlag#isLastAnalysisStep()
	 */
	public boolean isLastAnalysisStep() {
		return false;
	}

}
