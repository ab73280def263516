/*
 * For each replicate group, finds at most one outlier well among the group's unomitted wells and
 * flags it. The group set comes from the metrics map under ReplicateGroup.class. The group's
 * values go to Grubb.findOutlier at significance 0.10, and all chosen wells are flagged at once
 * after every group has been checked. The flag returns RqBasedFlagging as its metrics-generating
 * class.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.algorithms.rq.Grubb;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OutlierReplicateStudyFlag extends AbstractAnalysisFlag implements IReplicateFlag {
	private static final long serialVersionUID = 1L;

	@Override
	public String getAcronym() {
		return "OUTLIERRG";
	}

	@Override
	public String getId() {
		return "SORG";
	}

	@Override
	public String getName() {
		return I18nHelper.getMessage(OutlierReplicateStudyFlag.class, "OutlierReplicateStudyFlag.NAME");
	}

	@Override
    public void doFlagging(IFlagable[] flagables, Map metrics) {
		// The map must hold this key, or the loop below throws NullPointerException.
		Set<ReplicateGroup> groups = (Set)metrics.get(ReplicateGroup.class);
		WattStudy study = (WattStudy)metrics.get(WattStudy.class);
		List<WattWellResult> flaggedWells = new ArrayList<WattWellResult>();
		for (ReplicateGroup grp : groups) {
			List<WattWellResult> unomittedGroupWells = new ArrayList<WattWellResult>();
			List<IGexValue> groupWellList = grp.getWellList();
			// Matching wells are collected in flagables order, not group order. For example,
			// flagables [A, B, C] with group {C, A} gives [A, C].
			for (IFlagable flaggable : flagables) {
				WattWellResult wwr = (WattWellResult) flaggable;
				// Omitted wells are left out before the test, so they can never be reported as
				// outliers.
				if (groupWellList.contains(wwr) && !wwr.isOmitted()) {
					unomittedGroupWells.add(wwr);
				}
			}
			// convert the ctValues
			double[] ctValues = new double[unomittedGroupWells.size()];
			// ctValues keeps the same order as unomittedGroupWells, so the index Grubb returns
			// points back to the right well.
			for (int i=0; i < unomittedGroupWells.size(); i++) {
				ctValues[i] = unomittedGroupWells.get(i).getValue();
			}
			// DEFAULT SIGNIFICANCE
			int index = Grubb.findOutlier(ctValues, 0.10D);
			// A negative index means the group has no outlier, and nothing is added for it.
			if (index >= 0) {
				flaggedWells.add(unomittedGroupWells.get(index));
			}
		}
		// Flags are added only after every group is done, through the study instead of on each
		// well directly.
		study.addFlagtoWells(flaggedWells, this);
    }

	@Override
	public String getAttribute() {
		return "";
	}

	@Override
	public String getDescription() {
		return I18nHelper.getMessage(OutlierReplicateStudyFlag.class, "OutlierReplicateStudyFlag.DESCR");
	}

	@Override
	public Class getMetricsGeneratingClass() {
		return RqBasedFlagging.class;
	}

	@Override
	public Class getFlagableType() {
		return IWell.class;  
	}

	@Override
	public boolean isLastAnalysisStep() {
		return false;
	}
}
