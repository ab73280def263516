/*
 * Flags wells whose task name is "NTC" when their Ct falls below 35. Wells that are not expressed
 * are given a Ct of Double.MAX_VALUE, so they never pass the check. The flag returns ICTAnalysis
 * as its metrics-generating class, and StudyFlaggingAgent compares that class by identity to pick
 * which flags to run.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.experiment.gex.analysis.ICTAnalysis;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.model.study.WattWellResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NTCHasCtStudyFlag extends AbstractAnalysisFlag {

	/**
	 * This is the Ct threshold. Only NTC wells whose Ct is below it get flagged.
	 */
	public static final int DEFAULT_CT = 35;

	@Override
	protected void init() {
		// The comparison is strict, so a Ct of exactly DEFAULT_CT is not flagged.
		mFlagCriteria = new NumericFlagCriteria(DEFAULT_CT, NumericFlagCriteria.Operator.LESS_THAN);
	}

	@Override
	public String getId() {
		return "SNHC";
	}

	@Override
	public String getAcronym() {
		return "AMPNC";
	}

	@Override
	public String getName() {
		return "Amplification in negative control";
	}

	@Override
	public void doFlagging(IFlagable[] flagables, Map metrics) {
		WattStudy study = (WattStudy)metrics.get(WattStudy.class);
		List<IGexValue> flaggedWells = new ArrayList<IGexValue>();
		for (IFlagable flaggable : flagables) {
			// Each flagable must be a WattWellResult, or this cast throws ClassCastException.
			WattWellResult wwr = (WattWellResult)flaggable;
			// The "NTC" literal is compared first, so a null task name just skips the well. For
			// example, an NTC well with Ct 32.1 is flagged, while an unexpressed NTC well maps to
			// MAX_VALUE and is not.
			if ( "NTC".equals(wwr.getTaskName()) && mFlagCriteria.isSatisfied(virtualCt(wwr)) ) {
				wwr.addFlag(this);
				flaggedWells.add(wwr);
			}
		}
	}

	/**
	 * Returns the well's Ct value, or MAX_VALUE if the well is not expressed.
	 * @param well
	 * @return IGexValue's value or MAX_VALUE
	 */
	private double virtualCt(IGexValue well) {
		// The MAX_VALUE sentinel keeps the LESS_THAN criteria from matching wells that did not
		// amplify.
		return ( well.isExpressed() ? well.getValue() : Double.MAX_VALUE );
	}

	@Override
	public String getAttribute() {
		return "C\u0442";
	}

	@Override
	public String getDescription() {
		return "A sequence amplified in a negative control reaction.";
	}

	@Override
	public Class getMetricsGeneratingClass() {
		return ICTAnalysis.class;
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
