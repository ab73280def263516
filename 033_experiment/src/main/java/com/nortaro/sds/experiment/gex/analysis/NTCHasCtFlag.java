/*
 * Flags wells whose result task is NTC but whose Ct falls below a fixed threshold. init installs a
 * LESS_THAN criterion at DEFAULT_CT. doFlagging takes the session from the metrics map, tests each
 * NTC result against that criterion and flags the well at that result's well number. Results with
 * any other task are never tested.
 */
package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.Map;

public class NTCHasCtFlag extends AbstractAnalysisFlag {
	/**
	 * Default CT value below which the NTC flag is hit.
	 */
	public static final int DEFAULT_CT = 35;

	private static final I18nHelper i18nHelper = new I18nHelper(NTCHasCtFlag.class);
    private String NHC = "NTCHasCtFlag.NHC";
    private String AMPNC = "NTCHasCtFlag.AMPNC";
    private String NAME = "NTCHasCtFlag.NAME";
    private String ATTRIBUTE = "NTCHasCtFlag.ATTRIBUTE";
    private String DESCRIPTION = "NTCHasCtFlag.DESCRIPTION";
	protected void init() {
		// A Ct strictly below 35 satisfies the criterion. A Ct of exactly 35 does not.
		this.mFlagCriteria=new NumericFlagCriteria(DEFAULT_CT, NumericFlagCriteria.Operator.LESS_THAN);

	}

	public String getId() {
		return i18nHelper.getMessage(NHC);
	}

    public String getAcronym() {
        return i18nHelper.getMessage(AMPNC);
    }

    public String getName() {
        return i18nHelper.getMessage(NAME);
    }

    public String getAttribute() { return i18nHelper.getMessage(ATTRIBUTE); }

    public String getDescription() { return i18nHelper.getMessage(DESCRIPTION); }

	public Class getMetricsGeneratingClass() {
		return ICTAnalysis.class;
	}

	public Class getFlagableType() {
		return IWell.class;
	}

    public boolean isLastAnalysisStep() {
        return false;
    }

    public void doFlagging(IFlagable[] flagables, Map metrics) {
		AnalysisSession session = (AnalysisSession) metrics.get(AnalysisSession.class);
		// If there is no session, or the session is of another type, the method returns without
		// flagging anything.
		if (session != null && session instanceof GExAnalysisSession) {
			GExResult[] results = ((GExResult[])((GExAnalysisSession)session).getAnalysisResults());
			for (GExResult result : results) {
				if ("NTC".equals(result.getTask())) {
					if (mFlagCriteria.isSatisfied(virtualCt(result))){
						// The flagables array must be indexed by well number and must cover the
						// well number of every result.
						flagables[result.getWellNumber()].addFlag(this);
					}
				}
			}
		}
		
	}

	/**
	 * Returns the ct value, or Float.MAX_VALUE if the ct equals the cycle count.
	 * @param result the result to read
	 * @return the ct value to compare against the criteria
	 */
	private float virtualCt(GExResult result) {
		// A Ct equal to the number of Rn readings becomes Float.MAX_VALUE, so it can never pass
		// the less-than test. With 40 readings, a Ct of 40 is not flagged, while a Ct of 30 is.
		return result.getCt() == result.getRn().length ? Float.MAX_VALUE : result.getCt();
	}


}
